/*
 * Per-streak values that WindGust scales to the canvas, delays in time and draws.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal class StreakSpec(
    val y: Float,
    val delay: Float,
    val length: Float,
    val thicknessDp: Float,
    val bendDp: Float,
    val curl: Boolean,
)
