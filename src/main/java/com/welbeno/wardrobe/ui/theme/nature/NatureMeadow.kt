package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * The meadow scene: seventy grass blades grow from the bottom edge and sway in
 * the breeze, a row of daisies blooms after them, and a bee flies a loop above.
 *
 * The growth reveal plays once when the screen first appears; a tap snaps a
 * gust onto the meadow and lets it settle back with a spring.
 */
@Composable
fun NatureMeadow(modifier: Modifier = Modifier) {
    /**
     * Without motion the meadow draws nothing.
     */
    val motion = LocalNatureMotion.current ?: return
    val seed = remember(motion) { motion.random.nextInt() }
    val daisies = remember(seed) { daisyLayout(9, Random(seed)) }
    val blades = remember(seed) {
        // Offset seed keeps the blade stream separate from the daisy stream, so both layouts stay
        // fixed while motion is unchanged.
        val bladeRandom = Random(seed + 1)
        List(70) {
            GrassBlade(
                x = bladeRandom.nextFloat(),
                height = 0.22f + 0.38f * bladeRandom.nextFloat(),
                lean = (bladeRandom.nextFloat() - 0.5f) * 0.6f,
                colorIndex = bladeRandom.nextInt(NatureColors.grass.size),
                phase = bladeRandom.nextFloat() * 6f,
            )
        }
    }
    val growth = remember { Animatable(0f) }
    LaunchedEffect(growth) { growth.animateTo(1f, tween(2800, easing = LinearOutSlowInEasing)) }
    val gust = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val time = rememberRunningSeconds()
    /**
     * One Path is reset and reused for every blade, so no Path is allocated per blade per frame.
     */
    val blade = remember { Path() }
    Canvas(
        modifier
            .graphicsLayer()
            .pointerInput(gust) {
                detectTapGestures(
                    onTap = {
                        scope.launch {
                            // Snapping first restarts each tap from full gust, even mid-settle,
                            // and stops any running settle.
                            gust.snapTo(1f)
                            gust.animateTo(0f, spring(0.22f, 45f))
                        }
                    }
                )
            }
    ) {
        val t = time.floatValue
        val bloom = growth.value
        val gustAmount = gust.value
        val floor = size.height
        // Blades grow faster than the overall reveal and are full-height early.
        val growScale = (bloom * 1.8f).coerceAtMost(1f)
        // At bloom 0.3, growScale is 0.54. Nothing is drawn until growth has started.
        if (growScale > 0f) {
            val halfWidth = 1.4.dp.toPx()
            val sway = 3.dp.toPx()
            val bend = 14.dp.toPx()
            for (grass in blades) {
                val rootX = grass.x * size.width
                val bladeHeight = grass.height * floor * growScale
                // Horizontal tip offset in pixels: up to 14dp of gust plus ±3dp of idle sway.
                val bendOffset = gustAmount * bend + sin(t * 1.6f + grass.phase) * sway
                val tipX = rootX + grass.lean * bladeHeight + bendOffset
                val tipY = floor - bladeHeight
                blade.reset()
                blade.moveTo(rootX - halfWidth, floor)
                blade.quadraticBezierTo(rootX - halfWidth * 0.3f, floor - bladeHeight * 0.55f, tipX, tipY)
                blade.quadraticBezierTo(rootX + halfWidth * 0.3f, floor - bladeHeight * 0.5f, rootX + halfWidth, floor)
                blade.close()
                drawPath(blade, NatureColors.grass[grass.colorIndex])
            }
        }
        // Daisies rise after the grass, each with its own offset and bobble.
        for (daisy in daisies) {
            val start = daisy.delay * 0.5f
            // With delay 0.4, start is 0.2, the stem is full at bloom 0.65, and the flower opens
            // from 0.5 to 0.8.
            val stem = ((bloom - start) / 0.45f).coerceIn(0f, 1f)
            val flower = ((bloom - start - 0.3f) / 0.3f).coerceIn(0f, 1f)
            // Overshoots and settles back: flower 0.72 gives pop ≈ 1.07, and flower 1 gives
            // exactly 1 because sin(π) is 0.
            val pop = flower + sin(PI_F * flower) * 0.5f
            // cos(phase) gives each daisy its own gust direction and strength.
            val flowerSway = sin(t * 1.4f + daisy.phase) * 4f + 20f * gustAmount * cos(daisy.phase)
            drawDaisy(
                base = Offset(daisy.x * size.width, floor),
                height = daisy.height * floor * 0.85f,
                headRadius = 10.dp.toPx() * daisy.size,
                grow = stem,
                bloom = pop,
                sway = flowerSway,
            )
        }
        // The bee appears once growth passes 0.6 and flies a looping path.
        if (bloom > 0.6f) {
            // One loop every 9 seconds. y runs at twice the x frequency, so the path is a
            // figure-eight. The cos sign used for facing is the direction x is moving.
            val loopPhase = TWO_PI_F * t / 9f
            drawBee(
                center = Offset(
                    x = size.width * (0.5f + 0.4f * sin(loopPhase)),
                    y = floor * (0.32f + 0.16f * sin(2f * loopPhase)),
                ),
                size = 15.dp.toPx(),
                facingRight = cos(loopPhase) > 0f,
                wingFlap = sin(TWO_PI_F * t * 16f),
            )
        }
    }
}

/** [count] daisies, one per equal slot of the width, with random height, start delay, phase and size. */
private fun daisyLayout(count: Int, random: Random): List<DaisySpec> = List(count) { i ->
    DaisySpec(
        x = (i + 0.2f + random.nextFloat() * 0.6f) / count,
        height = 0.3f + random.nextFloat() * 0.3f,
        delay = random.nextFloat() * 0.8f,
        phase = random.nextFloat() * 6f,
        size = 0.8f + random.nextFloat() * 0.4f,
    )
}
