/*
 * Per-leaf inputs that FallingLeaves reads for position, timing, sway, spin, colour and size.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal class LeafSpec(
    val x: Float, val delay: Float, val sway: Float, val spin: Float, val colorIndex: Int, val sizeDp: Float, val phase: Float,
)
