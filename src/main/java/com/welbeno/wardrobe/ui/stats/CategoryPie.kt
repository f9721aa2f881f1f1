package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.CategoryAggregate

/**
 * A category distribution for the pie. For summable metrics `slices` already
 * holds the "其他" bucket (last, from the [maxSlices]-th largest on).
 * [omittedCount] only counts items for the average metrics when there are
 * more than [maxSlices] of them — for those the slice angle is proportional
 * to the value itself, so [slices] drops the rest and says how many.
 */
data class CategoryPie(
    val slices: List<PieSlice>,
    val omittedCount: Int = 0,
)

/**
 * Pure pie math for the category distribution.
 *
 * A category with value = 0 carries no information (a 0% slice is no slice).
 * Per metric:
 * - 数量/总佩戴: positive parts are kept exactly; beyond [maxSlices] the top
 *   [maxSlices]-1 are kept and the rest summed into 其他.
 * - 平均价格/平均单价: the value is the slice angle → only the top
 *   [maxSlices] are shown and the rest are counted in [CategoryPie.omittedCount].
 */

const val PIE_MAX_SLICES = 8

/** Value of [metric] for this row; null when it has none (average CPW without wears). */
fun CategoryAggregate.valueOf(metric: CategoryMetric): Double? =
    when (metric) {
        CategoryMetric.COUNT -> itemCount.toDouble()
        CategoryMetric.AVG_PRICE -> avgPriceCents
        CategoryMetric.TOTAL_WEARS -> totalWears.toDouble()
        CategoryMetric.AVG_CPW -> avgCpwCents
    }

fun CategoryMetric.isAverage(): Boolean =
    this == CategoryMetric.AVG_PRICE || this == CategoryMetric.AVG_CPW

fun categoryPie(
    rows: List<CategoryAggregate>,
    metric: CategoryMetric,
    maxSlices: Int = PIE_MAX_SLICES,
): CategoryPie {
    // Value == 0 (or null) carries no information → no slice.
    val valued = rows.mapNotNull { row -> row.valueOf(metric)?.takeIf { it > 0.0 }?.let { row to it } }
        .sortedWith(
            compareByDescending<Pair<CategoryAggregate, Double>> { it.second }
                .thenBy { it.first.categoryName.lowercase() },
        )
    // With no positive value there are no slices at all, not even 其他.
    if (valued.isEmpty()) return CategoryPie(emptyList())

    fun slice(row: CategoryAggregate, value: Double, total: Double) =
        PieSlice(row.categoryId, row.categoryName, value, (value / total).toFloat())

    if (metric.isAverage()) {
        val shown = valued.take(maxSlices)
        // This total covers only the shown slices, so their fractions sum to 1. Example: values
        // 300 and 100 give fractions 0.75 and 0.25.
        val total = shown.sumOf { it.second }
        return CategoryPie(
            slices = shown.map { (row, value) -> slice(row, value, total) },
            omittedCount = valued.size - shown.size,
        )
    }

    // Count-like metrics: everything summable → top (maxSlices-1) + exact 其他.
    val total = valued.sumOf { it.second }
    // Example: 10 valued rows with maxSlices 8 keep 7 and put 3 into 其他. The total covers every
    // row, so all fractions sum to 1. With maxSlices 0, take(-1) throws.
    val (kept, rest) =
        if (valued.size > maxSlices) valued.take(maxSlices - 1) to valued.drop(maxSlices - 1)
        else valued to emptyList()
    val slices = kept.map { (row, value) -> slice(row, value, total) }
    if (rest.isEmpty()) return CategoryPie(slices)
    val restValue = rest.sumOf { it.second }
    return CategoryPie(
        slices = slices + PieSlice(
            categoryId = null,
            label = null,
            value = restValue,
            fraction = (restValue / total).toFloat(),
            mergedCount = rest.size,
        ),
    )
}
