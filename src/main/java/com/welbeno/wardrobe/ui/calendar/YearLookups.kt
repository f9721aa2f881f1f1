/*
 * Holds categories, items and outfits together with maps keyed by category, item and outfit id, so
 * each lookup by id needs no scan of the lists.
 */
package com.welbeno.wardrobe.ui.calendar

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity

internal data class YearLookups(
    val categories: List<CategoryEntity>,
    val allCategoriesById: Map<String, CategoryEntity>,
    val itemsByCategoryId: Map<String, List<ItemEntity>>,
    val allItemsById: Map<String, ItemEntity>,
    val outfits: List<OutfitEntity>,
    val outfitItemIdsByOutfitId: Map<String, List<String>>,
)
