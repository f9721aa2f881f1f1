package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.OutfitEntity

/** UI-only decorated outfit. */
data class TripOutfitDisplay(
  val outfit: OutfitEntity,
  val itemCount: Int,
  val totalCents: Long,
  val itemImagePaths: List<String?>,
)
