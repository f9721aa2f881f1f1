package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity

/**
 * A single overview entry pairing a category with cover image paths and its outfit count.
 */
data class OutfitsCategoryRow(
    val category: OutfitCategoryEntity,
    val coverImagePaths: List<String>,
    val outfitCount: Int,
)
