package com.welbeno.wardrobe.data.db.dao

/**
 * 统计聚合行：一件单品的原始可聚合量：
 *   - totalWears   生命周期总穿着数
 */
data class ItemWithWearStatsRow(
    val id: String,
    val imagePath: String,
    val categoryId: String,
    val colorCode: String,
    val purchasePriceCents: Int,
    val totalWears: Int,
)
