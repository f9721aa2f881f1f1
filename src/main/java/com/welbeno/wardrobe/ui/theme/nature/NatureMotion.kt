package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.launch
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
    // Holds the ambient actors: the creatures NatureAmbientLayer spawns and the wind gusts.
    internal val stage = AmbientStage()

    /** A fresh wind gust streaks across the scene. */
    fun gust() { stage.add(spawnWindGust(random)) }
}

/**
 * Static local: a new value recomposes all content. Null means motion is off, so readers must
 * handle it.
 */
val LocalNatureMotion: ProvidableCompositionLocal<NatureMotion?> = staticCompositionLocalOf { null }

/**
 * Provides the [NatureMotion] engine to [content]. Runs one conductor coroutine
 * each for flips and vibes; provides null when [enabled] is false.
 */
@Composable
fun ProvideNatureMotion(enabled: Boolean, content: @Composable () -> Unit) {
    // remember is skipped while disabled, so re-enabling builds a fresh engine.
    val motion = if (enabled) remember { NatureMotion(Random.Default) } else null
    if (motion != null) {
        // Keyed on motion, so both loops are cancelled when the engine changes or leaves
        // composition.
        LaunchedEffect(motion) {
            launch { motion.flips.conduct() }            // flippers
            launch { motion.vibes.conduct() }            // vibrations
        }
    }
    // Provided even when null, so a nested provider can switch motion off.
    CompositionLocalProvider(LocalNatureMotion provides motion, content = content)
}
