/*
 * Holds the cost-per-wear ranking screen's state: best-first and worst-first item lists, category
 * names and selection, and a loading flag that starts true.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemWearStats

/** Best/worst cost-per-wear, globally or within a selected category. */
data class CpwDetailUiState(
    val bestByCpw: List<ItemWearStats> = emptyList(),
    val worstByCpw: List<ItemWearStats> = emptyList(),
    val hasAnyCpw: Boolean = false,
    val categoryNamesById: Map<String, String> = emptyMap(),
    val selectedCategoryId: String? = null,
    val categoryOptionIds: List<String> = emptyList(),
    val isLoading: Boolean = true,
) {
    /**
     * Checks only the best-first list; worstByCpw is not consulted.
     */
    val isEmpty: Boolean get() = bestByCpw.isEmpty()
}
