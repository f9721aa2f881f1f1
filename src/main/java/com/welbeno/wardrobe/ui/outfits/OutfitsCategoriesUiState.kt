package com.welbeno.wardrobe.ui.outfits

/**
 * Outfit category screen state, where isEmpty starts true before data arrives.
 */
data class OutfitsCategoriesUiState(
    val rows: List<OutfitsCategoryRow> = emptyList(),
    val isEmpty: Boolean = true,
)
