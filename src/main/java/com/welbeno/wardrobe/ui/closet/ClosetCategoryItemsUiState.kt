/*
 * Holds pages of a closet category's items and each item's colors, keyed by item ID.
 */
package com.welbeno.wardrobe.ui.closet

import com.welbeno.wardrobe.domain.model.ColorCode

data class ClosetCategoryItemsUiState(
    val pages: List<ClosetCategoryPage> = emptyList(),
    val colorsByItemId: Map<String, List<ColorCode>> = emptyMap(),
)
