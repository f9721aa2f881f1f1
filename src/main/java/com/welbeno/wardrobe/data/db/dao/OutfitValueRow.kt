package com.welbeno.wardrobe.data.db.dao

/**
 * 单套搭配的货值 + 穿着聚合行。
 */
data class OutfitValueRow(
    val id: String,
    val name: String,
    val coverPath: String?,
    val categoryId: String?,
    val valueCents: Long,
    val wearCount: Int,
)
