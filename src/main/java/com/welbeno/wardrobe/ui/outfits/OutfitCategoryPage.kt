package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity

/** One page of the outfit-category detail pager. */
data class OutfitCategoryPage(
    val category: OutfitCategoryEntity,
    val outfits: List<OutfitCardData>,
)
