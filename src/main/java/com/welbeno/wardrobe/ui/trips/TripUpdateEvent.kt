/*
 * Signals the result of a trip update: saved, or rejected by validation.
 */
package com.welbeno.wardrobe.ui.trips

sealed interface TripUpdateEvent {
    data object Updated : TripUpdateEvent
    data object ValidationFailed : TripUpdateEvent
}
