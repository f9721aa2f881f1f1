/*
 * Holds the immutable state of the most/least used stats tab, starting as loading with no rows, no
 * category filter and the ITEMS subject.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.StatsPeriod

/** UI state del tab "Più/meno utilizzati" di Statistiche. */
data class WornHistoryUiState(
    val mode: StatsSubject = StatsSubject.ITEMS,
    val period: StatsPeriod = WornHistoryViewModel.DEFAULT_PERIOD,
    val top: List<WornHistoryRow> = emptyList(),
    val flop: List<WornHistoryRow> = emptyList(),
    val hasAnyEntries: Boolean = false,
    val selectedCategoryId: String? = null,
    val categoryOptionIds: List<String> = emptyList(),
    val itemCategoryNamesById: Map<String, String> = emptyMap(),
    val outfitCategoryNamesById: Map<String, String> = emptyMap(),
    val isLoading: Boolean = true,
) {
    /**
     * Looks at top alone; flop and hasAnyEntries do not affect it.
     */
    val isEmpty: Boolean get() = top.isEmpty()
}
