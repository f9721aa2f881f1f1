package com.welbeno.wardrobe.ui.trips

/** Which picker is open for a trip, and the item picker's category filter. */
internal data class TripPickerState(
    val openPicker: TripPickerType? = null,
    val itemPickerCategoryFilter: String? = null,
)
