/*
 * Holds closet category rows and whether any active items exist.
 */
package com.welbeno.wardrobe.ui.closet

data class ClosetCategoriesUiState(
    val rows: List<ClosetCategoryRow> = emptyList(),
    val isEmpty: Boolean = true,
)
