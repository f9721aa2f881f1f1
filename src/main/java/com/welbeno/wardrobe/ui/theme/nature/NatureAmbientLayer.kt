/*
 * Draws a decorative nature layer of short animated actors, and draws nothing unless a
 * nature-motion value is provided. One coroutine waits a random delay, then repeatedly picks an
 * ambient kind from the current hour, builds an actor with randomized parameters, adds it to the
 * shared stage and waits again. A second coroutine runs a frame loop only while the stage holds
 * actors: each frame it passes the frame time to every actor, drops finished ones and stores the
 * time that the Canvas reads to render each actor. The helpers at the end turn overall progress
 * into horizontal position and per-item delayed progress.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import java.time.LocalTime
import kotlin.random.Random

private const val UNSTARTED = Long.MIN_VALUE
/**
 * Range in milliseconds for the random wait before the first spawn, about 4 to 8 seconds after the
 * effect starts.
 */
private val FIRST_AMBIENT_DELAY_MS = 4_000L..8_000L
/**
 * Range for the random wait between later spawns, so actors appear every 18 to 40 seconds or so.
 */
private val AMBIENT_GAP_MS = 18_000L..40_000L

/**
 * 자연 환경 장식층. LocalNatureMotion 이 없으면 아무것도 그리지 않는다.
 *
 * 두 드라이버가 같은 Stage 를 구동:
 *   - spawner 코루틴: 현재 시각으로 kind 를 추첨해 스폰하고, 간격을 두고 반복.
 *   - 클럭: withFrameNanos — 액터가 있는 동안에만 프레임 콜백을 잡는다.
 *
 * 좌표는 bounds 비례 (0~1).
 */
@Composable
fun NatureAmbientLayer(modifier: Modifier = Modifier) {
    // The early return skips both effects and the Canvas, so no coroutine or frame callback runs.
    val motion = LocalNatureMotion.current ?: return
    val stage = motion.stage

    // Spawner — 살아있는 한 계속.
    LaunchedEffect(motion) {
        delay(nextGapMs(FIRST_AMBIENT_DELAY_MS, motion.random))
        // Suspends until the next frame, so the first actor is added at a frame boundary rather
        // than mid-frame.
        withFrameNanos { } // 다음 프레임까지 대기
        while (true) {
            // The hour is read again at every spawn, so a long-lived layer follows the time of
            // day; at hour 22 only fireflies or bats can appear.
            stage.add(spawnActor(pickAmbient(LocalTime.now().hour, motion.random), motion.random))
            delay(nextGapMs(AMBIENT_GAP_MS, motion.random))
            withFrameNanos { }
        }
    }

    // Ticker — 액터가 살아있는 동안만 프레임을 먹는다. 프레임마다 끝난 액터를
    // 제거하고, 비었으면 수신을 멈춘다.
    LaunchedEffect(stage) {
        // collectLatest cancels the endless frame loop as soon as the stage reports empty, which
        // releases frame callbacks; a later add makes the flow emit true and starts a new loop.
        snapshotFlow { stage.actors.isNotEmpty() }.collectLatest { hasActors ->
            if (hasActors) {
                while (true) withFrameNanos { t ->
                    stage.actors.forEach { it.stamp(t) }
                    // Removal uses the same frame time that was just stamped, so an actor is
                    // judged done against the time it last received.
                    stage.actors.removeAll { it.isDone(t) }
                    // Stored last, so the Canvas renders the surviving actors with the time they
                    // were stamped with.
                    stage.frameNanos = t
                }
            }
        }
    }

    Canvas(modifier.graphicsLayer()) {
        // Skips drawing when either side is zero, since proportional 0 to 1 coordinates would
        // collapse to a point.
        if (size.minDimension <= 0f) return@Canvas
        val nowNanos = stage.frameNanos
        stage.actors.forEach { actor ->
            with(actor) { render(actor.progress(nowNanos), actor.seconds(nowNanos)) }
        }
    }
}

// ---- Spawn ----

/** Night (21–4 h) brings fireflies and bats; the day the other kinds. */
internal fun pickAmbient(hour: Int, random: Random): AmbientKind =
    if (hour >= 21 || hour < 5) listOf(AmbientKind.FIREFLIES, AmbientKind.BATS).random(random)
    else listOf(AmbientKind.BIRDS, AmbientKind.BUTTERFLY, AmbientKind.LEAVES, AmbientKind.SEEDS).random(random)

/**
 * Each kind gets its own duration range and randomized layout in proportional coordinates; a
 * butterfly, for instance, flies at a height between 0.25 and 0.75 of the bounds.
 */
internal fun spawnActor(
    kind: AmbientKind,
    random: Random,
): Actor = when (kind) {
    AmbientKind.BUTTERFLY -> ButterflyFlight(
        durationMs = random.nextLong(10_000, 14_000),
        y = random.nextFloat() * 0.5f + 0.25f,
        leftToRight = random.nextBoolean(),
        wingIndex = random.nextInt(NatureColors.butterflyWings.size),
        seed = random.nextFloat() * 6f,
    )

    AmbientKind.BIRDS -> BirdFlock(
        durationMs = random.nextLong(5500, 8500),
        y = 0.08f + random.nextFloat() * 0.34f,
        leftToRight = random.nextBoolean(),
        count = random.nextInt(4) + 1,
        spanDp = 22f + random.nextFloat() * 10f,
        bat = false,
    )
    AmbientKind.BATS -> BirdFlock(
        durationMs = random.nextLong(3800, 5800),
        y = 0.10f + random.nextFloat() * 0.40f,
        leftToRight = random.nextBoolean(),
        count = random.nextInt(2) + 1,
        spanDp = 24f + random.nextFloat() * 8f,
        bat = true,
    )
    AmbientKind.LEAVES -> FallingLeaves(
        durationMs = random.nextLong(7000, 10000),
        leaves = List(3 + random.nextInt(4)) {
            LeafSpec(
                x = 0.05f + random.nextFloat() * 0.9f,
                delay = random.nextFloat() * 0.4f,
                sway = 0.03f + random.nextFloat() * 0.05f,
                spin = 400f * (random.nextFloat() - 0.5f),
                colorIndex = random.nextInt(NatureColors.leaves.size),
                sizeDp = 14f + random.nextFloat() * 8f,
                phase = random.nextFloat() * 6f,
            )
        },
    )
    AmbientKind.SEEDS -> DriftingSeeds(
        durationMs = random.nextLong(11_000, 15_000),
        seeds = List(3 + random.nextInt(4)) {
            SeedSpec(
                y = 0.3f + random.nextFloat() * 0.6f,
                delay = random.nextFloat() * 0.35f,
                rise = 0.05f + random.nextFloat() * 0.15f,
                phase = random.nextFloat() * 6f,
                sizeDp = 16f + random.nextFloat() * 8f,
            )
        },
    )
    AmbientKind.FIREFLIES -> Fireflies(
        durationMs = random.nextLong(14_000, 18_000),
        flies = List(8 + random.nextInt(7)) {
            FlySpec(
                x = 0.05f + random.nextFloat() * 0.9f,
                y = 0.15f + random.nextFloat() * 0.8f,
                dx = 0.02f + random.nextFloat() * 0.05f,
                dy = 0.01f + random.nextFloat() * 0.04f,
                blink = 1.5f + random.nextFloat() * 2.5f,
                phase = random.nextFloat() * 6f,
            )
        },
    )
}

/**
 * A gust has a fixed 1.3 second duration, 12 streaks and 6 leaves; about 30 percent of the streaks
 * curl.
 */
internal fun spawnWindGust(random: Random): Actor =
    WindGust(
        durationMs = 1300L,
        streaks = List(12) {
            StreakSpec(
                y = 0.06f + random.nextFloat() * 0.88f,
                delay = random.nextFloat() * 0.3f,
                length = 0.22f + random.nextFloat() * 0.30f,
                thicknessDp = 1.6f + random.nextFloat() * 1.8f,
                bendDp = 50f * (random.nextFloat() - 0.5f),
                curl = random.nextFloat() < 0.3f,
            )
        },
        leaves = List(6) {
            GustLeafSpec(
                y = 0.25f + random.nextFloat() * 0.6f,
                delay = random.nextFloat() * 0.25f,
                spin = 360f + random.nextFloat() * 360f,
                colorIndex = random.nextInt(NatureColors.leaves.size),
                sizeDp = 12f + random.nextFloat() * 8f,
                phase = random.nextFloat() * 6f,
            )
        },
    )

// ---- geometry helpers ----

internal const val PI_F = 3.1415927f
internal const val TWO_PI_F = 2f * PI_F

/** Fraction of the width along a crossing at [t], from [margin] off one edge to [margin] past the other. */
internal fun flightX(t: Float, leftToRight: Boolean, margin: Float): Float {
    // With margin 0.1, t = 0 gives -0.1, t = 0.5 gives 0.5 and t = 1 gives 1.1, so the actor
    // starts and ends off screen; right-to-left mirrors this around the center.
    val x = -margin + (1f + 2f * margin) * t
    return if (leftToRight) x else 1f - x
}

/** 전체 곡선에서 이 액터의 지연된 0~1 구간 mapping → [0,1] 클램프. */
internal fun localProgress(overall: Float, delay: Float): Float =
    ((overall - delay) / (1f - delay)).coerceIn(0f, 1f)
