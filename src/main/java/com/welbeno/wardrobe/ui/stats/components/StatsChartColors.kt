package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.ui.graphics.Color

/** Colori dei grafici: uno per slice più quello per "altro". */
data class StatsChartColors(
    val slices: List<Color>,
    val other: Color,
)
