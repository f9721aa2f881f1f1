/*
 * Holds the state for items not worn in a chosen period: a listed subset, the full dead count and
 * value in cents, category names and a loading flag.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.StatsPeriod

/** Items not worn within [period]. */
data class DeadInvestmentsUiState(
    val items: List<ItemPeriodWear> = emptyList(),
    val deadCount: Int = 0,
    val deadValueCents: Long = 0,
    val hasAnyItems: Boolean = false,
    val period: StatsPeriod = DeadInvestmentsViewModel.DEFAULT_PERIOD,
    val categoryNamesById: Map<String, String> = emptyMap(),
    val isLoading: Boolean = true,
) {
    val isEmpty: Boolean get() = deadCount == 0
    /**
     * With 40 dead items and 25 listed, this is true.
     */
    val isTruncated: Boolean get() = deadCount > items.size
}
