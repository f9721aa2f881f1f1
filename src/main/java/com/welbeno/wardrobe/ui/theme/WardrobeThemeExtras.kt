package com.welbeno.wardrobe.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Brush

/**
 * 与 Material3 [ColorScheme] 并列的扩展：边框描边、字标下渐变条等。
 */
@Immutable
data class WardrobeThemeExtras(
    val cardBorder: BorderStroke?,
    /** 品牌顶栏下沿渐变 */
    val brandLine: Brush,
)
