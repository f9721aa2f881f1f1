/*
 * Gives two outcomes of creating a trip: success carrying its id, or failed validation.
 */
package com.welbeno.wardrobe.ui.trips

sealed interface TripCreateEvent {
    data class Created(val tripId: String) : TripCreateEvent
    data object ValidationFailed : TripCreateEvent
}
