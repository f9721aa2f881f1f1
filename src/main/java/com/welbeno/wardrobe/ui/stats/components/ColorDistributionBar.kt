/*
 * Draws a horizontal stacked bar where each colour entry becomes one segment whose width follows
 * its item count, or a muted placeholder bar when there are no entries. Both bars share the same
 * height and rounded shape.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.welbeno.wardrobe.domain.model.ColorDistributionEntry

/**
 * ColorDistributionBar - 颜色分布横向堆叠条
 *
 * 按各颜色件数占比绘制彩色分段条（每段权重至少为 1）
 */
@Composable
fun ColorDistributionBar(
    entries: List<ColorDistributionEntry>,
    modifier: Modifier = Modifier,
    barHeightDp: Int = 24
) {
    // A corner radius of half the height gives both bars fully rounded ends, e.g. 24 dp tall means
    // a 12 dp radius.
    val shape = RoundedCornerShape(barHeightDp.dp / 2)

    if (entries.isEmpty()) {
        // Empty state: muted placeholder bar
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(barHeightDp.dp)
                .clip(shape)
                .background(MaterialTheme.colorScheme.surfaceVariant)
        )
        // Returning early here keeps the empty case from building a Row with no segments.
        return
    }

    // Clipping the Row rounds only the bar's outer ends, so the joins between segments stay
    // square.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(barHeightDp.dp)
            .clip(shape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Segments follow list order, and the weights split the width. Counts 3, 1 and 0 become
        // weights 3, 1 and 1, giving widths of 3/5, 1/5 and 1/5.
        entries.forEach { entry ->
            Box(
                modifier = Modifier
                    .weight(entry.itemCount.toFloat().coerceAtLeast(1f))
                    .fillMaxHeight()
                    .background(entry.colorCode.toComposeColor())
            )
        }
    }
}
