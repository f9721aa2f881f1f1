/*
 * Value-equal data holding one daisy's position, height, delay, phase and size.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal data class DaisySpec(val x: Float, val height: Float, val delay: Float, val phase: Float, val size: Float)
