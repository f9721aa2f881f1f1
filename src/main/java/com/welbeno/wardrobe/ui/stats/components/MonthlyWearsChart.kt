/*
 * Draws one bar per month of wear counts on a Compose Canvas, with a spoken summary attached for
 * TalkBack. Each frame measures three text rows: month names and years below the axis, and counts
 * above the bars. Those heights fix where the axis and the plot top sit. Bars are then scaled
 * against the largest count, with a reveal animation multiplier applied. The month and year rows
 * are drawn last, beneath the axis.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.stats.MonthlyWearPoint
import com.welbeno.wardrobe.ui.stats.MonthlyWearsWindow
import com.welbeno.wardrobe.ui.theme.nature.rememberNatureReveal
import com.welbeno.wardrobe.ui.theme.nature.staggered

/**
 * Monthly wear-count bars.
 * Month names sit under each bar with the year below them at the first month
 * and at every January; non-zero bars carry their wear count above the bar,
 * with the peak month from [MonthlyWearsWindow] highlighted.
 */
@Composable
fun MonthlyWearsChart(
    points: List<MonthlyWearPoint>,
    modifier: Modifier = Modifier,
    height: Dp = 220.dp,
) {
    // Returning on an empty list also guards later code, since maxOf throws on an empty list and
    // slotWidth divides by points.size.
    if (points.isEmpty()) return

    // Lookups use monthValue - 1, so months 1..12 map to indexes 0..11 and the array must list at
    // least twelve names starting with January.
    val monthNames = stringArrayResource(R.array.stats_month_short)
    val barColor = MaterialTheme.colorScheme.primary
    val axisColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f)
    val zeroBarColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f)
    val labelStyle = MaterialTheme.typography.labelSmall.copy(
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    val peakStyle = labelStyle.copy(
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.SemiBold,
    )
    val textMeasurer = rememberTextMeasurer(cacheSize = 48)
    // Used only as a divisor for non-zero months. If every month is zero, each bar takes the stub
    // branch and the division never runs.
    val maxWearCount = points.maxOf { it.wearCount }
    // A null result means no count label gets the peak style.
    val peakMonth = MonthlyWearsWindow.strongest(points)?.yearMonth
    val context = LocalContext.current
    // Spoken summary listing every month's wear count for TalkBack.
    val chartDescription = remember(points) {
        context.getString(
            R.string.stats_monthly_chart_a11y,
            points.joinToString(", ") { point ->
                context.getString(
                    R.string.stats_monthly_chart_a11y_entry,
                    monthNames[point.yearMonth.monthValue - 1],
                    point.yearMonth.year,
                    point.wearCount,
                )
            },
        )
    }

    // Progress of the bar grow-in animation; when null, bars are drawn at full height.
    val revealProgress = rememberNatureReveal(points)

    Canvas(
        modifier = modifier
            .height(height)
            .semantics { contentDescription = chartDescription },
    ) {
        val reveal = revealProgress?.value ?: 1f
        // Each month gets an equal horizontal slot; for example, 360px across 12 points gives 30px
        // per slot.
        val slotWidth = size.width / points.size
        val labelSpacing = 4.dp.toPx()
        val axisStroke = 1.dp.toPx()
        // Bar width follows the slot, clamped between 2dp and 24dp.
        val barWidth = (slotWidth - 8.dp.toPx()).coerceIn(2.dp.toPx(), 24.dp.toPx())
        val barRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx())
        val zeroStubHeight = 2.dp.toPx()

        val monthLabels = points.map { point ->
            textMeasurer.measure(
                text = AnnotatedString(monthNames[point.yearMonth.monthValue - 1]),
                style = labelStyle,
            )
        }
        // Keeps the point index with each year label so it can be centred under the right slot
        // later.
        val yearLabels = points.mapIndexedNotNull { index, point ->
            if (index == 0 || point.yearMonth.monthValue == 1) {
                index to textMeasurer.measure(
                    text = AnnotatedString(point.yearMonth.year.toString()),
                    style = labelStyle,
                )
            } else {
                null
            }
        }
        // Zero months get null, so they never show a count; the peak month's count uses the bolder
        // style.
        val countLabels = points.map { point ->
            if (point.wearCount == 0) {
                null
            } else {
                textMeasurer.measure(
                    text = AnnotatedString(point.wearCount.toString()),
                    style = if (point.yearMonth == peakMonth) peakStyle else labelStyle,
                )
            }
        }

        val monthLabelHeight = monthLabels.maxOf { it.size.height }.toFloat()
        // Falls back to 0 when no year labels exist, which cannot happen for a non-empty list
        // because index 0 always gets one.
        val yearLabelHeight = yearLabels.maxOfOrNull { it.second.size.height }?.toFloat() ?: 0f
        val computedCountHeight = countLabels.filterNotNull().maxOfOrNull { it.size.height }?.toFloat() ?: 0f
        // Month and year rows sit below the axis; the count row needs room above the bars.
        val axisY = size.height - monthLabelHeight - yearLabelHeight - labelSpacing * 2
        val plotTop = computedCountHeight + labelSpacing
        // On a canvas too short for the label rows, axisY - plotTop can go negative, and the floor
        // of 1px keeps bar scaling from inverting.
        val plotHeight = (axisY - plotTop).coerceAtLeast(1f)

        drawLine(
            color = axisColor,
            start = Offset(0f, axisY),
            end = Offset(size.width, axisY),
            strokeWidth = axisStroke,
        )

        points.forEachIndexed { index, point ->
            val x = slotWidth * (index + 0.5f)
            val left = x - barWidth / 2f

            // Vertical divider at each January marks the start of a new year.
            if (index > 0 && point.yearMonth.monthValue == 1) {
                // The divider sits on the slot's left edge, which is the boundary between
                // December's slot and January's.
                val dividerX = slotWidth * index
                drawLine(
                    color = axisColor,
                    start = Offset(dividerX, plotTop),
                    end = Offset(dividerX, axisY),
                    strokeWidth = axisStroke,
                )
            }

            // A zero month draws a flat stub on the axis instead of a bar and skips both the scale
            // and the count label.
            if (point.wearCount == 0) {
                drawRect(
                    color = zeroBarColor,
                    topLeft = Offset(left, axisY - zeroStubHeight),
                    size = Size(barWidth, zeroStubHeight),
                )
                return@forEachIndexed
            }

            // Linear scale; non-zero months keep a minimum visible height.
            val barHeight = (plotHeight * point.wearCount / maxWearCount)
                .coerceAtLeast(4.dp.toPx()) * staggered(reveal, index, points.size)
            val top = axisY - barHeight
            // Only the top corners are rounded, so the bar's base stays flat against the axis.
            drawPath(
                path = Path().apply {
                    addRoundRect(
                        RoundRect(
                            rect = Rect(left, top, left + barWidth, axisY),
                            topLeft = barRadius,
                            topRight = barRadius,
                            bottomRight = CornerRadius.Zero,
                            bottomLeft = CornerRadius.Zero,
                        ),
                    )
                },
                color = barColor,
            )

            // Non-zero months always have a label here, so the elvis only satisfies the nullable
            // type.
            val label = countLabels[index] ?: return@forEachIndexed
            // Skip the count when it is wider than its slot.
            if (label.size.width <= slotWidth) {
                // The label follows top, so during the reveal it rises with the growing bar.
                drawText(
                    textLayoutResult = label,
                    topLeft = Offset(
                        x = x - label.size.width / 2f,
                        y = top - labelSpacing - label.size.height,
                    ),
                )
            }
        }

        // Show every month when all labels fit their slots; otherwise every other one.
        val monthLabelStep = if (monthLabels.maxOf { it.size.width } <= slotWidth) 1 else 2
        // With a step of 2, only even indexes get a month name, starting from the first month.
        monthLabels.forEachIndexed { index, label ->
            if (index % monthLabelStep != 0) return@forEachIndexed
            drawText(
                textLayoutResult = label,
                topLeft = Offset(
                    x = slotWidth * (index + 0.5f) - label.size.width / 2f,
                    y = axisY + labelSpacing,
                ),
            )
        }

        // Year labels ignore the month step, so a January year can appear under a slot whose month
        // name was skipped. They sit one month-row height below the month names.
        yearLabels.forEach { (index, label) ->
            drawText(
                textLayoutResult = label,
                topLeft = Offset(
                    x = slotWidth * (index + 0.5f) - label.size.width / 2f,
                    y = axisY + labelSpacing + monthLabelHeight,
                ),
            )
        }
    }
}
