/*
 * Draws leaves falling, each from its own delayed localProgress. Each leaf sways sideways around
 * its x, and rotation combines rocking with a steady spin.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.sin

/** Autumn leaves drifting down with a wind-blown sway. */
internal class FallingLeaves(
    durationMs: Long,
    private val leaves: List<LeafSpec>,
) : Actor(durationMs) {
    override fun DrawScope.render(t: Float, seconds: Float) {
        leaves.forEach { leaf ->
            val local = localProgress(t, leaf.delay)
            if (local <= 0f || local >= 1f) return@forEach
            val x = (leaf.x + sin(local * PI_F * 2.4f + leaf.phase) * leaf.sway) * size.width
            // At local 0 this is 6% above the top; at local 1 it is 6% below the bottom, so leaves
            // enter and leave off-screen.
            val y = (-0.06f + local * 1.12f) * size.height
            // Rotation is a ±55 degree rock plus spin scaled by progress.
            drawLeaf(
                Offset(x, y),
                leaf.sizeDp.dp.toPx(),
                rotation = sin(local * PI_F * 3f + leaf.phase) * 55f + leaf.spin * local,
                color = NatureColors.leaves[leaf.colorIndex],
            )
        }
    }
}
