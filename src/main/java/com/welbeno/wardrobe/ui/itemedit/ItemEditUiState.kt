package com.welbeno.wardrobe.ui.itemedit

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

/** 编辑页 UI 状态。 */
data class ItemEditUiState(
    val loaded: Boolean = false,
    val notFound: Boolean = false,
    val isSaving: Boolean = false,
    val categories: List<CategoryEntity> = emptyList(),
    val imagePath: String = "",
    val isArchived: Boolean = false,
    val form: ItemEditFormState = ItemEditFormState(),
    val errorMessage: String? = null
)
