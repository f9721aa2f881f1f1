package com.welbeno.wardrobe.ui.stats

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
