package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.StatsPeriod

/**
 * Coverage tab data.
 *
 * [period] is the selected period, while [wornListPeriod] is the period
 * that [items] were read and sorted for; the two differ until the query
 * for a newly selected period delivers. [categoryNamesById] maps category
 * ids to display names for the rows.
 */
data class CoverageUiState(
    val items: List<ItemPeriodWear> = emptyList(),
    val period: StatsPeriod = CoverageViewModel.DEFAULT_PERIOD,
    val wornListPeriod: StatsPeriod = CoverageViewModel.DEFAULT_PERIOD,
    val categoryNamesById: Map<String, String> = emptyMap(),
    /** The category-detail drill selection id, or null = Overall. */
    val selectedCategoryId: String? = null,
    /** Ids of the category options offered by the category selector.
     *  Used to reconcile a selection whose category is no longer
     *  offered. */
    val categoryOptionIds: List<String> = emptyList(),
    val isLoading: Boolean = true,
) {
    /**
     * Only items decide emptiness, and isLoading plays no part. The default state therefore
     * reports loading and empty at the same time, and a wear period with no rows also counts as
     * empty.
     */
    val isEmpty: Boolean get() = items.isEmpty()

    /** True for a period of some months back, false for all time. */
    val isSelectedPeriodRelative: Boolean get() = period.months != null
}
