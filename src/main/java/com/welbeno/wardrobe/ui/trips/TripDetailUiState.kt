/*
 * Holds everything the trip detail view shows as one immutable value; every field has a default,
 * so an empty instance stands for a state with no trip data.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity

/**
 * A null trip with notFound false is the default, so both fields must be read together to tell an
 * absent trip from one not yet set.
 */
data class TripDetailUiState(
    val trip: TripEntity? = null,
    val notFound: Boolean = false,
    val assignedItems: List<ItemEntity> = emptyList(),
    val assignedOutfits: List<TripOutfitDisplay> = emptyList(),
    val assignedItemIds: Set<String> = emptySet(),
    val assignedOutfitIds: Set<String> = emptySet(),
    val allItems: List<ItemEntity> = emptyList(),
    val allOutfits: List<OutfitEntity> = emptyList(),
    val allCategories: List<CategoryEntity> = emptyList(),
    val outfitItemIdsByOutfitId: Map<String, List<String>> = emptyMap(),
    val itemsById: Map<String, ItemEntity> = emptyMap(),
    val openPicker: TripPickerType? = null,
    val itemPickerCategoryFilter: String? = null,
)
