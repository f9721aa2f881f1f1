package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.CategoryAggregate

/** UI state for the 按分类统计 screen. */
data class CategoryComparisonUiState(
    val rows: List<CategoryAggregate> = emptyList(),
    val isLoading: Boolean = true,
) {
    /**
     * Also true while loading, since rows start empty, so check isLoading first.
     */
    val isEmpty: Boolean get() = rows.isEmpty()
}
