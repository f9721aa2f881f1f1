/*
 * Holds the price list screen's state; the defaults describe an item-subject list that is still
 * loading, with no rows, prices or category names.
 */
package com.welbeno.wardrobe.ui.stats

data class PriceListUiState(
    val subject: StatsSubject = StatsSubject.ITEMS,
    val top: List<PriceListRow> = emptyList(),
    val flop: List<PriceListRow> = emptyList(),
    val hasAnyPrice: Boolean = false,
    val itemCategoryNamesById: Map<String, String> = emptyMap(),
    val outfitCategoryNamesById: Map<String, String> = emptyMap(),
    val isLoading: Boolean = true,
)
