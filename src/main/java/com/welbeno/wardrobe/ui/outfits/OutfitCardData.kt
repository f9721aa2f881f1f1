/*
 * Bundles one outfit entity with its item ids and cover image paths.
 */
package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.OutfitEntity

data class OutfitCardData(
    val outfit: OutfitEntity,
    val itemIds: List<String>,
    val coverImagePaths: List<String>,
)
