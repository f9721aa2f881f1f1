/*
 * Draws a wavy stem that grows from left to right over 2 seconds, with leaves and buds placed
 * along it. An Animatable sets how much of the width is revealed, and the value from
 * rememberRunningSeconds drives the sway and the bud pulse. Both are read inside the Canvas, so
 * each frame rebuilds the stem up to the revealed x and places a leaf every 23 dp. One remembered
 * Path is reset and refilled on every draw.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlin.math.sin

/** Лоза, которая плавно вырастает слева направо; вдоль стебля покачиваются листья и бутоны. */
@Composable
fun NatureVine(
    modifier: Modifier = Modifier,
) {
    // Without a LocalNatureMotion value nothing is composed or drawn.
    LocalNatureMotion.current ?: return
    val primary = MaterialTheme.colorScheme.primary
    val secondary = MaterialTheme.colorScheme.secondary

    val reveal = remember { Animatable(0f) }
    // Keyed on the remembered Animatable, so the reveal starts once when this enters composition
    // and does not restart on recomposition.
    LaunchedEffect(reveal) {
        reveal.animateTo(1f, tween(2000, easing = FastOutSlowInEasing))
    }

    val time = rememberRunningSeconds()
    val stemPath = remember { Path() }
    Canvas(modifier = modifier.graphicsLayer()) {
        val maxX = size.width * reveal.value
        // Nothing is drawn until the reveal has moved past 0.
        if (maxX <= 0f) return@Canvas
        val midY = size.height * 0.50f
        val amplitude = size.height * 0.16f
        // One full wave every 46 dp, swinging 16% of the height above and below the middle.
        val wavelength = 46.dp.toPx()

        fun stemY(x: Float): Float {
            val phase = (x / wavelength) * TWO_PI_F
            return midY + sin(phase) * amplitude
        }

        stemPath.reset()
        var px = 0f
        stemPath.moveTo(0f, stemY(0f))
        val step = 4.dp.toPx()
        while (px < maxX) {
            // Samples the stem every 4 dp and clamps the last point to maxX, so the stem ends
            // exactly at the reveal edge.
            px = (px + step).coerceAtMost(maxX)
            stemPath.lineTo(px, stemY(px))
        }
        drawPath(
            path = stemPath,
            brush = Brush.horizontalGradient(listOf(primary, secondary)),
            style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round),
        )

        // Листья — чередуются по сторонам и покачиваются со временем.
        val t = time.floatValue
        val spacingLeaf = 23.dp.toPx()
        val leafLen = 9.dp.toPx()
        var i = 0
        // The first leaf sits 0.6 spacing in, and later leaves appear only to the left of the
        // revealed edge.
        var lx = spacingLeaf * 0.6f
        while (lx < maxX) {
            val sideUp = i % 2 == 0
            // Появление с задержкой — чем правее, тем позже
            val growth = ((maxX - lx) / 18.dp.toPx()).coerceIn(0f, 1f)
            val baseY = stemY(lx)
            // Adds up to ±9 to the rotation, with a 0.9 offset per leaf so neighbours sway out of
            // step.
            val sway = sin(t * 1.30f + i * 0.9f) * 9f
            // radius interpolation — растём от точки
            val radius = leafLen * growth
            // A leaf reaches full length once the edge is 18 dp past it, so a leaf 9 dp behind the
            // edge is half grown. Its centre shifts right and toward its side (up for even i, down
            // for odd) in proportion to its length, so it grows out from the stem.
            val cx = lx + radius * 0.45f * 0.5f
            val cy = baseY + (if (sideUp) -radius else radius) * 0.45f
            // Base angles of 35 and 145 mirror the up and down leaves.
            val from = if (sideUp) 35f else 145f
            drawLeaf(
                center = Offset(cx, cy),
                length = radius,
                rotation = from + sway,
                color = if (i % 3 == 0) secondary else primary,
            )
            // У каждого четвёртого полностью выросшего листа — крошечный бутон
            val hasBud = (i % 4 == 3) && growth >= 1f
            if (hasBud) {
                // The bud radius pulses between 0.7 and 1.0 of 2.4 dp.
                val bloom = 2.4f.dp.toPx() * (0.85f + sin(t * 2.2f + i) * 0.15f)
                drawCircle(
                    color = NatureColors.daisyCenter,
                    radius = bloom,
                    center = Offset(lx, baseY),
                )
            }
            i++
            lx += spacingLeaf
        }
    }
}
