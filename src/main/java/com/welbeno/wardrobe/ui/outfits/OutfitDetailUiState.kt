package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity

/**
 * Outfit-Detail-UI-State.
 *
 * [notFound] signalisiert, dass die Outfit-Id nicht (mehr) existiert.
 */
data class OutfitDetailUiState(
    val outfit: OutfitEntity? = null,
    val items: List<ItemEntity> = emptyList(),
    val totalCents: Long = 0L,
    val outfitCategory: OutfitCategoryEntity? = null,
    val itemCategoriesById: Map<String, CategoryEntity> = emptyMap(),
    val notFound: Boolean = false,
)
