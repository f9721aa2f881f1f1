package com.welbeno.wardrobe.ui.itemadd

import com.welbeno.wardrobe.domain.model.ColorCode

/** 폼 영역의 입력 값. */
data class ItemAddFormState(
    val categoryId: String? = null,
    val priceInput: String = "",          // 사용자가 입력한 텍스트
    val purchaseDate: String? = null,
    val colorCodes: List<ColorCode> = emptyList(),
    val notes: String = "",
    val initialWearCountInput: String = "",
    val initialLastWornDate: String? = null,
)
