package com.welbeno.wardrobe.ui.itemdetail

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.domain.model.ColorCode

/**
 * UI state for the item detail screen. Loaded from
 * [com.welbeno.wardrobe.data.repository.ItemRepository.observeById] plus a
 * one-shot [com.welbeno.wardrobe.data.repository.CategoryRepository.findById]
 * lookup for the category.
 *
 * Not-found states surface via [notFound]. Cost-per-wear is
 * pre-computed by the VM via
 * [com.welbeno.wardrobe.data.repository.ItemRepository.costPerWearCents].
 */
data class ItemDetailUiState(
    val item: ItemEntity? = null,
    val category: CategoryEntity? = null,
    val colors: List<ColorCode> = emptyList(),
    val totalWearCount: Int = 0,
    val costPerWearCents: Double? = null,
    val notFound: Boolean = false,
)
