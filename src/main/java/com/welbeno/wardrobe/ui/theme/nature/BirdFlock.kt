package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.sin

/** A small V of birds gliding across, or a darting group of bats. */
internal class BirdFlock(
    durationMs: Long,
    private val y: Float,
    private val leftToRight: Boolean,
    count: Int,
    private val spanDp: Float,
    private val bat: Boolean,
) : Actor(durationMs) {
    // Each member holds a fixed formation slot; the whole flock glides on one path.
    private val members: List<Triple<Float, Float, Float>>  // (along, lift, phase)
    private val trail: Float

    init {
        members = List(count) { i ->
            val rank = (i + 1) / 2
            val wing = if (i % 2 == 1) -1f else 1f
            // Slot 0 leads; i=1,2 share rank 1 on opposite sides (lift +0.6, -0.6), i=3,4 rank 2,
            // forming the V.
            Triple(rank * 1.15f, rank * wing * 0.6f, i * 1.7f)
        }
        // Farthest member behind the leader in span units; count must be at least 1, since maxOf
        // throws on an empty list.
        trail = members.maxOf { it.first }
    }

    override fun DrawScope.render(t: Float, seconds: Float) {
        val px = spanDp.dp.toPx()
        // Trail the whole flock off-screen so no member enters mid-view.
        val margin = (((trail + 0.6f) * px) / size.width).coerceAtLeast(0.05f)
        val cx = flightX(t, leftToRight, margin) * size.width
        // Members are placed behind the leader, opposite the direction of travel.
        val dir = if (leftToRight) -1f else 1f
        members.forEach { (along, lift, phase) ->
            val bob = if (bat) sin(seconds * 2.6f + phase) * size.height * 0.05f +
                sin(seconds * 5.3f) * size.height * 0.012f
            else sin(seconds * 1.7f + phase) * px * 0.15f
            val center = Offset(cx + dir * along * px, y * size.height + lift * px + bob)
            if (bat) {
                drawBat(center, px, flap = sin(TWO_PI_F * seconds * 5.5f + phase))
            } else {
                // Ranges 0.3 to 1, damping flap amplitude so birds alternate flapping and gliding.
                val glide = 0.3f + 0.7f * max(0f, sin(seconds * 0.9f + phase))
                drawBird(center, px, flap = sin(TWO_PI_F * seconds * 3.1f + phase) * glide)
            }
        }
    }
}
