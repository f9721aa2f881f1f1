package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity

/** Raw trip data used to assemble a [TripDetailUiState]. */
internal data class TripDetailRawData(
    val trip: TripEntity?,
    val assignments: List<TripItemEntity>,
    val allItems: List<ItemEntity>,
    val allOutfits: List<OutfitEntity>,
    val allCategories: List<CategoryEntity>,
)
