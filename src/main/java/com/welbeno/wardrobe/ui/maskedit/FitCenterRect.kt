package com.welbeno.wardrobe.ui.maskedit

/**
 * Rechteck einer Fit-Center-Einpassung: Versatz und Größe.
 */
data class FitCenterRect(
    val offsetX: Float,
    val offsetY: Float,
    val width: Float,
    val height: Float,
)
