package com.welbeno.wardrobe.ui.outfits

/**
 * Starts with no pages until the first combined result arrives.
 */
data class OutfitCategoryDetailUiState(
    val pages: List<OutfitCategoryPage> = emptyList(),
)
