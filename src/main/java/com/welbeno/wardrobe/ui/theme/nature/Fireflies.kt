/*
 * Draws fireflies that each wander around a fixed spot and pulse. Every glow is scaled by one
 * shared fade-in and fade-out envelope.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** Fireflies blinking in and out, each wandering around its own spot. */
internal class Fireflies(
    durationMs: Long,
    private val flies: List<FlySpec>,
) : Actor(durationMs) {
    override fun DrawScope.render(t: Float, seconds: Float) {
        // The envelope rises over the first 15% of t and falls over the last 20%; t 0.9 gives
        // 0.1/0.2 = 0.5.
        val env = min(1f, min(t / 0.15f, (1f - t) / 0.20f)).coerceIn(0f, 1f)
        val radius = 2.4.dp.toPx()
        flies.forEach { f ->
            val x = (f.x + sin(seconds * 0.5f + f.phase) * f.dx) * size.width
            val y = (f.y + cos(seconds * 0.4f + f.phase) * f.dy) * size.height
            val blink = max(0f, sin(seconds * f.blink + f.phase))
            // Squaring the clipped sine sharpens each blink and leaves it dark for half the cycle.
            val glow = blink * blink * env
            drawFirefly(Offset(x, y), radius, glow, env)
        }
    }
}
