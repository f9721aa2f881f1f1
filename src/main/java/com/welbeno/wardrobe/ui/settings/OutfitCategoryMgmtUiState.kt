/*
 * Immutable outfit-category screen state, parallel to CategoryMgmtUiState but with outfitCounts
 * keyed by String; its defaults describe an unloaded, empty screen.
 */
package com.welbeno.wardrobe.ui.settings

import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity

data class OutfitCategoryMgmtUiState(
    val loaded: Boolean = false,
    val categories: List<OutfitCategoryEntity> = emptyList(),
    val outfitCounts: Map<String, Int> = emptyMap(),
    val dialog: OutfitCategoryMgmtDialog? = null,
    val snackbarMessage: String? = null,
)
