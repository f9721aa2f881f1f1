/*
 * Holds one firefly's home spot, wander extents, blink rate and phase.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal class FlySpec(
    val x: Float, val y: Float, val dx: Float, val dy: Float,
    val blink: Float, val phase: Float,
)
