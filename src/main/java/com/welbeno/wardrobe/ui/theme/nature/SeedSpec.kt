/*
 * Immutable holder of five float parameters for one seed, with no logic.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal class SeedSpec(
    val y: Float,
    val delay: Float,
    val rise: Float,
    val phase: Float,
    val sizeDp: Float,
)
