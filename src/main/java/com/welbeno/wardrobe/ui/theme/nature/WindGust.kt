/*
 * Draws one gust frame from the overall progress t. Each streak and each leaf turns t into its own
 * local progress after its delay, and it is drawn only while that progress is strictly between 0
 * and 1. Streaks sweep right to left and bend most at mid-flight. Leaves speed up as they go, bob
 * and drift upward.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.sin

/** Короткий порыв ветра — тонкие штрихи и несколько листиков проносятся справа налево. */
internal class WindGust(
    durationMs: Long,
    private val streaks: List<StreakSpec>,
    private val leaves: List<GustLeafSpec>,
) : Actor(durationMs) {

    override fun DrawScope.render(t: Float, seconds: Float) {
        streaks.forEach { s ->
            val local = ((t - s.delay) / 0.65f).coerceIn(0f, 1f)
            // A streak is visible only while t is between its delay and its delay plus 0.65.
            if (local <= 0f || local >= 1f) return@forEach
            // The head starts at 1.10 width, off-screen to the right, and ends at -0.65 width. For
            // example, local 0.5 gives 0.225 width.
            val headX = (1.10f - 1.75f * local) * size.width
            val headY = s.y * size.height
            val head = Offset(headX, headY)
            // The fourth argument peaks at 0.8 mid-flight and is 0 at both ends.
            drawWindStreak(
                head,
                size.width * s.length,
                s.bendDp.dp.toPx(),
                sin(PI_F * local) * 0.8f,
                s.thicknessDp.dp.toPx(),
                s.curl,
            )
        }

        leaves.forEach { leaf ->
            val local = ((t - leaf.delay) / 0.75f).coerceIn(0f, 1f)
            if (local <= 0f || local >= 1f) return@forEach
            // Squaring the progress makes the leaf start slowly and then accelerate.
            val eased = local * local
            val x = (1.08f - 1.35f * eased) * size.width
            // Over its flight the leaf bobs by ±0.04 of the height in one full sine cycle and
            // rises 0.06 of the height.
            val y = (leaf.y + sin(PI_F * local * 2f + leaf.phase) * 0.04f - 0.06f * local) * size.height
            drawLeaf(
                center = Offset(x, y),
                length = leaf.sizeDp.dp.toPx(),
                rotation = leaf.spin * local + leaf.phase * 30f,
                color = NatureColors.leaves[leaf.colorIndex],
            )
        }
    }
}
