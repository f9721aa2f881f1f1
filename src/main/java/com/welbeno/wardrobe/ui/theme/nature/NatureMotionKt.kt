@file:JvmName("NatureMotionKt")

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
