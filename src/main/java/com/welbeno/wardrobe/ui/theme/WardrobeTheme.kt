/*
 * Gives composables short access to the extras provided by LocalWardrobeThemeExtras.
 */
package com.welbeno.wardrobe.ui.theme

import androidx.compose.runtime.Composable

/** 统一访问 [WardrobeThemeExtras]（卡片边框、字标渐变线等） */
object WardrobeTheme {
    val extras: WardrobeThemeExtras
        @Composable get() = LocalWardrobeThemeExtras.current
}
