/*
 * Bundles a trip with its bucket, day count and date-range text.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.TripEntity

data class TripRow(
    val trip: TripEntity,
    val bucket: TripBucket,
    val daysCount: Int,
    val formattedDateRange: String,
)
