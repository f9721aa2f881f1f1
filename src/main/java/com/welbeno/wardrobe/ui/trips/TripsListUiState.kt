package com.welbeno.wardrobe.ui.trips

/**
 * Trips list state; defaults mean no sections and isEmpty true.
 */
data class TripsListUiState(
    val sections: List<TripsListSection> = emptyList(),
    val isEmpty: Boolean = true,
)
