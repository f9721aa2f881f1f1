/*
 * Draws a group of seeds moving left to right while shifting by their rise and swaying. Each
 * seed's position comes from localProgress(t, delay), so seeds are staggered within one actor.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.sin

/** A caravan of dandelion seeds drifting rightward, puffs swaying independently. */
internal class DriftingSeeds(
    durationMs: Long,
    private val seeds: List<SeedSpec>,
) : Actor(durationMs) {
    override fun DrawScope.render(t: Float, seconds: Float) {
        seeds.forEach { s ->
            val local = localProgress(t, s.delay)
            // A seed whose local progress is not strictly inside 0..1 is not drawn.
            if (local <= 0f || local >= 1f) return@forEach
            val x = flightX(local, leftToRight = true, margin = 0.1f) * size.width
            // Rise is a fraction of height; y 0.6 and rise 0.2 at local 0.5 give 0.5, plus a ±2%
            // bob with two cycles per crossing.
            val y = (s.y - s.rise * local) * size.height +
                sin(local * PI_F * 4f + s.phase) * size.height * 0.02f
            drawSeed(
                Offset(x, y),
                s.sizeDp.dp.toPx(),
                rotation = sin(local * PI_F * 3f + s.phase) * 20f,
            )
        }
    }
}
