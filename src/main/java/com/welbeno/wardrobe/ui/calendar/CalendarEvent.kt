package com.welbeno.wardrobe.ui.calendar

import java.time.LocalDate

/** Einmal-Events des Kalenders, wenn ein ausstehendes Item oder Outfit hinzugefügt wurde. */
sealed interface CalendarEvent {
    /**
     * Carries the target date together with the id of the item just added.
     */
    data class ItemAddedFromPending(
        val date: LocalDate,
        val itemId: String,
    ) : CalendarEvent
    data class OutfitAddedFromPending(
        val date: LocalDate,
        val outfitId: String,
    ) : CalendarEvent
}
