/*
 * Screen state for trip packing; the defaults show an empty 0-of-0 checklist with notFound false.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.TripEntity

data class TripPackingUiState(
  val trip: TripEntity? = null,
  val sections: List<PackingSection> = emptyList(),
  val progress: PackingProgress = PackingProgress(0, 0),
  val notFound: Boolean = false,
)
