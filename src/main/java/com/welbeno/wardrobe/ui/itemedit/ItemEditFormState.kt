package com.welbeno.wardrobe.ui.itemedit

import com.welbeno.wardrobe.domain.model.ColorCode

/** 编辑表单。 */
data class ItemEditFormState(
    val categoryId: String? = null,
    val priceInput: String = "",
    val purchaseDate: String? = null,
    val colorCodes: List<ColorCode> = emptyList(),
    val notes: String = "",
    val initialWearCountInput: String = "",
    val initialLastWornDate: String? = null
)
