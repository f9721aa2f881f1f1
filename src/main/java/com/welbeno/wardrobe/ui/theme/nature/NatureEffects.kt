package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.sin
import kotlinx.coroutines.launch

/**
 * A quick spin about the vertical axis, played whenever the flip cues name this state.
 * null off Nature.
 */
@Composable
internal fun rememberNatureFlip(): NatureFlipState? {
    val motion = LocalNatureMotion.current ?: return null
    val state = remember(motion) { NatureFlipState() }
    // Ties this state's membership in the flip group to its time in composition.
    DisposableEffect(motion, state) {
        motion.flips.join(state)
        onDispose { motion.flips.leave(state) }
    }
    LaunchedEffect(motion, state) {
        motion.flips.cues.collect { target ->
            if (target === state) {
                // Launched separately so collecting continues during a spin; a new cue's snapTo
                // cancels the running animation and restarts the spin.
                launch {
                    state.rotation.snapTo(0f)
                    state.rotation.animateTo(360f, tween(1100, easing = FastOutSlowInEasing))
                    // Resetting to 0 after the full turn keeps the resting angle at 0, since 360
                    // looks the same; the next cue then always spins from 0.
                    state.rotation.snapTo(0f)
                }
            }
        }
    }
    return state
}

internal fun Modifier.natureFlip(state: NatureFlipState?): Modifier =
    if (state == null) this else graphicsLayer {
        rotationY = state.rotation.value
        // Scaling by density keeps the perspective the same across screens; at density 3 this is
        // 42.
        cameraDistance = 14f * density
    }

/** Drives [natureVibe]. */
internal class NatureVibeState {
    internal val progress = Animatable(0f)
}

/**
 * A brief shake + tilt + scale pop, played whenever the vibe cues name this state.
 * null off Nature.
 */
@Composable
internal fun rememberNatureVibe(): NatureVibeState? {
    val motion = LocalNatureMotion.current ?: return null
    val state = remember(motion) { NatureVibeState() }
    DisposableEffect(motion, state) {
        motion.vibes.join(state)
        onDispose { motion.vibes.leave(state) }
    }
    LaunchedEffect(motion, state) {
        motion.vibes.cues.collect { target ->
            if (target === state) {
                launch {
                    // Starting from 0 on every cue replays the whole shake even if one is still
                    // running.
                    state.progress.snapTo(0f)
                    state.progress.animateTo(1f, tween(720, easing = LinearEasing))
                }
            }
        }
    }
    return state
}

internal fun Modifier.natureVibe(state: NatureVibeState?): Modifier =
    if (state == null) this else graphicsLayer {
        val t = state.progress.value
        val wobble = shake(t)
        translationX = wobble * 3.dp.toPx()
        rotationZ = wobble * 1.4f
        val pop = 1f + 0.04f * sin(PI_F * t)
        scaleX = pop
        scaleY = pop
    }

/** Side-to-side wobble for a 0→1 [t]: three swings fading out, 0 at both ends. */
internal fun shake(t: Float): Float = sin(3f * TWO_PI_F * t) * (1f - t)

/** A slow 0→1→0 breath; null off Nature. */
@Composable
internal fun rememberNatureBreath(): State<Float>? {
    if (LocalNatureMotion.current == null) return null
    val infinite = rememberInfiniteTransition(label = "nature-breath")
    return infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            tween(2400, easing = FastOutSlowInEasing),
            RepeatMode.Reverse,
        ),
        label = "nature-breath-value",
    )
}

/**
 * A whole-surface “breathing” sway: the entire rendered content scales up/down and tilts a touch,
 * rhythmically. No-op off Nature.
 */
internal fun Modifier.natureBreathe(breath: State<Float>?): Modifier =
    if (breath == null) this else graphicsLayer {
        val b = breath.value                 // 0→1→0
        val s = 1f + 0.035f * b              // up to +3.5%
        scaleX = s
        scaleY = s
        rotationZ = (b - 0.5f) * 2.5f        // ±1.25° gentle tilt, in phase with the scale
    }

/** One-shot 0→1 reveal that re-fires when [key] changes. null off Nature. */
@Composable
internal fun rememberNatureReveal(key: Any?): State<Float>? {
    if (LocalNatureMotion.current == null) return null
    // A new key makes a new Animatable, which restarts the LaunchedEffect keyed on it, so the
    // reveal replays from 0.
    val reveal = remember(key) { Animatable(0f) }
    LaunchedEffect(reveal) {
        reveal.animateTo(1f, tween(1200, easing = FastOutSlowInEasing))
    }
    return reveal.asState()
}

/** Splits a 0→1 [reveal] into a per-[index] of [count] staggered 0→1. */
internal fun staggered(reveal: Float, index: Int, count: Int): Float {
    // The last index starts at 0.4 and every item reaches 1 when reveal does. For example, count
    // 5, index 4 and reveal 0.7 give (0.7 - 0.4) / 0.6 = 0.5. The count <= 1 branch avoids
    // dividing by zero.
    val start = if (count <= 1) 0f else 0.4f * index / (count - 1)
    return ((reveal - start) / (1f - start)).coerceIn(0f, 1f)
}

/** Continuously-rotating + breathing sun state. null off Nature. */
@Composable
internal fun rememberNatureSun(): NatureSunState? {
    if (LocalNatureMotion.current == null) return null
    val infinite = rememberInfiniteTransition(label = "nature-sun")
    val spin = infinite.animateFloat(
        0f,
        360f,
        infiniteRepeatable(tween(24000, easing = LinearEasing)),
        label = "nature-sun-spin",
    )
    val pulse = infinite.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "nature-sun-pulse",
    )
    return remember(spin, pulse) { NatureSunState(spin, pulse) }
}

internal class NatureSunState(
    internal val spin: State<Float>,
    internal val pulse: State<Float>,
)

/** Draws a rotating, breathing sun — centred behind the content when [behind], else a small one at the top-right over it. */
internal fun Modifier.natureSun(state: NatureSunState?, behind: Boolean = false): Modifier = if (state == null) this else zIndex(1f).graphicsLayer().drawWithContent {
    if (behind) {
        // Drawn before drawContent so the content covers it.
        drawSun(
            center,
            size.minDimension * 0.26f,
            state.spin.value,
            state.pulse.value,
            2.0f,
        )
        drawContent()
    } else {
        drawContent()
        val r = size.minDimension * 0.15f
        drawSun(
            Offset(size.width - r * 1.6f, r * 1.6f),
            r,
            state.spin.value,
            state.pulse.value,
            2.1f,
        )
    }
}

/**
 * Seconds elapsed since the first frame, updated every frame through
 * `withInfiniteAnimationFrameNanos`.
 */
@Composable
internal fun rememberRunningSeconds(): FloatState {
    val seconds = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(seconds) {
        // The first frame's time is the baseline, so the first value written is 0.
        val start = withInfiniteAnimationFrameNanos { it }
        while (true) {
            withInfiniteAnimationFrameNanos { frameNanos ->
                seconds.floatValue = (frameNanos - start) / 1_000_000_000f
            }
        }
    }
    return seconds
}
