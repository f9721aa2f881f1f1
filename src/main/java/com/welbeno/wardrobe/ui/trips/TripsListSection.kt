package com.welbeno.wardrobe.ui.trips

/**
 * Groups trip rows under one bucket.
 */
data class TripsListSection(
    val bucket: TripBucket,
    val rows: List<TripRow>,
)
