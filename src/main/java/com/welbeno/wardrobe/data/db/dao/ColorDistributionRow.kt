package com.welbeno.wardrobe.data.db.dao

/**
 * One row of the color-distribution query: a color code plus how many items carry it.
 */
data class ColorDistributionRow(
    val colorCode: String,
    val itemCount: Int,
)
