package com.welbeno.wardrobe.ui.theme.nature

import kotlin.random.Random

/**
 * The dynamic-content engine for the background: two independent randomised
 * conductors, for flips and vibes, plus an ambient [stage].
 */
class NatureMotion(internal val random: Random) {
    /**
     * Both conductors draw from one Random, so their gap sequences interleave and depend on each
     * other.
     */
    val flips = NatureConductor(FLIP_GAP_MS, random)
    val vibes = NatureConductor(VIBE_GAP_MS, random)
    // Holds the wind gusts streaking across the background.
    internal val stage = AmbientStage()

    /** A fresh wind gust streaks across the scene. */
    fun gust() { stage.add(spawnWindGust(random)) }
}
