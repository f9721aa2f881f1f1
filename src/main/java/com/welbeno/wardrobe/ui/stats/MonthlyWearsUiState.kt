/*
 * Holds the trend points and derives total, peak and strongest month once, at construction.
 */
package com.welbeno.wardrobe.ui.stats

data class MonthlyWearsUiState(
    val points: List<MonthlyWearPoint> = emptyList(),
    val isLoading: Boolean = true,
) {
    val totalWears: Int = points.sumOf { it.wearCount }
    val maxWears: Int = points.maxOfOrNull { it.wearCount } ?: 0
    val strongestMonth: MonthlyWearPoint? = MonthlyWearsWindow.strongest(points)
    /**
     * A zero total also covers the default empty list.
     */
    val isEmpty: Boolean get() = totalWears == 0
}
