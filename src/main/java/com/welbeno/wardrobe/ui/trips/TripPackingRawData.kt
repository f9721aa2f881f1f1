package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity

/** Raw tuple of DB data for the packing screen; pure data carrier. */
internal data class TripPackingRawData(
  val trip: TripEntity?,
  val assignments: List<TripItemEntity>,
  val allItems: List<ItemEntity>,
  val allOutfits: List<OutfitEntity>,
  val allCategories: List<CategoryEntity>,
)
