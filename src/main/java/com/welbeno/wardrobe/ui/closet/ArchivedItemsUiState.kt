/*
 * Screen state that starts as loading with no rows until data arrives.
 */
package com.welbeno.wardrobe.ui.closet

data class ArchivedItemsUiState(
    val items: List<ArchivedItemRow> = emptyList(),
    val isLoading: Boolean = true,
)
