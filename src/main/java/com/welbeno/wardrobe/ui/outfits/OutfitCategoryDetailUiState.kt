package com.welbeno.wardrobe.ui.outfits

/**
 * Starts with no pages until the first combined result arrives; [loaded] tells that result apart.
 */
data class OutfitCategoryDetailUiState(
    val pages: List<OutfitCategoryPage> = emptyList(),
    val loaded: Boolean = false,
)
