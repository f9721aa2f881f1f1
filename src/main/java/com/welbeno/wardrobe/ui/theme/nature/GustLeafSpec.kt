/*
 * Plain class with a leaf's y, delay, spin, colour index, size and phase.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal class GustLeafSpec(
    val y: Float, val delay: Float, val spin: Float, val colorIndex: Int, val sizeDp: Float, val phase: Float,
)
