/*
 * Draws one butterfly crossing the screen. Its horizontal position follows flightX plus a sideways
 * wobble, and its height sums two sine waves. Wing opening comes from a rectified cosine.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** A butterfly flutters across on an erratic line, wings snapping. */
internal class ButterflyFlight(
    durationMs: Long,
    private val y: Float,
    private val leftToRight: Boolean,
    private val wingIndex: Int,
    private val seed: Float,
) : Actor(durationMs) {
    override fun DrawScope.render(t: Float, seconds: Float) {
        val cx = flightX(t, leftToRight, margin = 0.12f) * size.width +
            sin(seconds * 1.9f + seed) * size.width * 0.04f
        // Waves at 1.1 and 3.3 rad/s make the vertical path irregular; the seed shifts only the
        // slower one.
        val cy = y * size.height +
            sin(seconds * 1.1f + seed) * size.height * 0.06f +
            sin(seconds * 3.3f) * size.height * 0.015f
        val pos = Offset(cx, cy)
        // abs(cos) keeps open in 0..1 with 4.4 peaks per second; tilt swings ±15 in step with the
        // sideways wobble.
        drawButterfly(
            pos,
            26.dp.toPx(),
            open = abs(cos(TWO_PI_F * seconds * 2.2f)),
            wing = NatureColors.butterflyWings[wingIndex],
            tilt = sin(seconds * 1.9f + seed) * 15f,
        )
    }
}
