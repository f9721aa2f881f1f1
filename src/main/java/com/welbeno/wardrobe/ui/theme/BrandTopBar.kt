/*
 * Draws the brand top bar: a centered title bar with a transparent background, the brand name in
 * the primary color and caller-supplied trailing actions. Below the bar sits a 2dp strip. When
 * LocalNatureMotion provides a value, the strip holds a NatureVine. Otherwise it is filled with
 * the current theme's brandLine gradient.
 */
package com.welbeno.wardrobe.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.ui.theme.nature.LocalNatureMotion
import com.welbeno.wardrobe.ui.theme.nature.NatureVine

/**
 * 品牌顶栏：中间固定 WELBENO 字标；支持传入右侧操作区。
 *
 * @param actions 右侧区域，一律「从左到右」排列（与其它 Row 排版一致）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelbenoWardrobeBrandTopBar(
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The Column stacks the bar above the strip, so the caller's modifier sizes and places both as
    // one unit.
    Column(modifier = modifier) {
        // A transparent container lets whatever is behind the bar show through; the title Text
        // also sets the primary color directly.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = BrandNames.APP_STYLE_NAME,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            },
            actions = actions,
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = MaterialTheme.colorScheme.primary,
            ),
        )
        val motion = LocalNatureMotion.current
        // A null value means no nature motion is in scope, so the plain gradient strip is used.
        if (motion != null) {
            // 藤蔓高于 2dp 的占位条，向上下溢出绘制
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                contentAlignment = Alignment.Center,
            ) {
                // requiredHeight ignores the parent's 2dp limit, so the 16dp vine stays centered
                // and overflows by (16 − 2) / 2 = 7dp above and below without adding layout
                // height.
                NatureVine(
                    modifier = Modifier
                        .fillMaxWidth()
                        .requiredHeight(16.dp),
                )
            }
        } else {
            // The brush comes from the provided extras, so the strip colors follow whichever
            // preset is in effect.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp)
                    .background(WardrobeTheme.extras.brandLine),
            )
        }
    }
}
