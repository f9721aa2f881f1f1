/*
 * Holds the home screen's summary figures, with defaults that show a loading state until real
 * counts arrive.
 */
package com.welbeno.wardrobe.ui.home

data class HomeUiState(
    val itemsCount: Int = 0,
    val itemsValueCents: Long = 0,
    val outfitsCount: Int = 0,
    val tripsActiveCount: Int = 0,
    val nextUpcomingTripName: String? = null,
    val nextUpcomingTripStartDate: String? = null,
    val todayWearItemsCount: Int = 0,
    val todayWearOutfitsCount: Int = 0,
    val isLoading: Boolean = true,
)
