/*
 * Holds an outfit's name, optional category id, item entities and a string-keyed map of item
 * layouts together.
 */
package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.repository.OutfitItemLayout

internal data class OutfitSnapshot(
    val name: String,
    val categoryId: String?,
    val items: List<ItemEntity>,
    val layout: Map<String, OutfitItemLayout>,
)
