/*
 * Immutable category-management screen state whose defaults describe an unloaded screen with no
 * categories, counts, dialog or snackbar message.
 */
package com.welbeno.wardrobe.ui.settings

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

data class CategoryMgmtUiState(
    val loaded: Boolean = false,
    val categories: List<CategoryEntity> = emptyList(),
    val itemCounts: Map<String, Int> = emptyMap(),
    val dialog: CategoryMgmtDialog? = null,
    val snackbarMessage: String? = null,
)
