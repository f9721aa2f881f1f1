package com.welbeno.wardrobe.ui.theme.nature

/**
 * Static layout of one blade: position along the floor, height, lean, colour and sway phase.
 * Plain class, so instances compare by identity, unlike DaisySpec.
 */
internal class GrassBlade(val x: Float, val height: Float, val lean: Float, val colorIndex: Int, val phase: Float)
