package com.welbeno.wardrobe.ui.stats

data class PieSlice(
    val categoryId: String?,
    val label: String?,
    val value: Double,
    val fraction: Float,
    /** Number of categories merged into this slice; 1 for a single category. */
    val mergedCount: Int = 1,
)
