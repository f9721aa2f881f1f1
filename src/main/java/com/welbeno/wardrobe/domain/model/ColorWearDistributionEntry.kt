package com.welbeno.wardrobe.domain.model

/** Aggregated wear count for a color code. */
data class ColorWearDistributionEntry(
    val colorCode: ColorCode,
    val wearCount: Int,
)
