package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemWearStats

/** Constructor del `UiState` cuando el listado ya está dividido en “más usados” / “menos usados”. */
fun interface TopFlopBuilder<UiState> {
    /**
     * descending gets the most-used list and ascending the least-used; each holds at most
     * TOP_FLOP_LIMIT items.
     */
    operator fun invoke(
        descending: List<ItemWearStats>,
        ascending: List<ItemWearStats>,
        hasAny: Boolean,
        categoryNamesById: Map<String, String>,
        selectedCategoryId: String?,
        categoryOptionIds: List<String>,
    ): UiState
}
