/*
 * Defines the preset theme extras, each with a horizontal brandLine gradient. The default preset
 * has no card border, while the frost, ice and natur presets use 1dp card borders.
 */
package com.welbeno.wardrobe.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

val DefaultThemeExtras = WardrobeThemeExtras(
    cardBorder = null,
    brandLine = Brush.horizontalGradient(listOf(welbenoCyanBrand, welbenoCyanLight)),
)

val FrostThemeExtras = WardrobeThemeExtras(
    cardBorder = BorderStroke(1.dp, frostOutline),
    brandLine = Brush.horizontalGradient(listOf(frostIceCyan, frostViolet)),
)

val IceThemeExtras = WardrobeThemeExtras(
    cardBorder = BorderStroke(1.dp, iceCardEdge),
    brandLine = Brush.horizontalGradient(listOf(iceSteelBlue, iceViolet)),
)

/** Natur 主题的横向字标渐变条 */
val NaturThemeExtras = WardrobeThemeExtras(
    cardBorder = BorderStroke(1.dp, naturCardEdge),
    brandLine = Brush.horizontalGradient(
        listOf(naturForest, naturMoss, naturDaisyYellow),
    ),
)

/**
 * Without a provider, readers get DefaultThemeExtras; as a static local, changing the provided
 * value recomposes the whole subtree.
 */
val LocalWardrobeThemeExtras = staticCompositionLocalOf { DefaultThemeExtras }
