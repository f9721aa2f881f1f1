package com.welbeno.wardrobe.data.db.dao

/**
 * 单套搭配的穿着聚合行：
 *   - wearsInPeriod 期间内穿着数
 *   - lastWornDate  最近穿着日
 */
data class OutfitPeriodWearRow(
    val id: String,
    val name: String,
    val coverPath: String?,
    val categoryId: String?,
    val wearsInPeriod: Int,
    val lastWornDate: String?,
)
