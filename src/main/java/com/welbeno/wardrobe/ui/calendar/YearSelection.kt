/*
 * A selection of either one item or one outfit, known by id.
 */
package com.welbeno.wardrobe.ui.calendar

sealed interface YearSelection {
    val id: String

    data class Item(override val id: String) : YearSelection

    data class Outfit(override val id: String) : YearSelection
}
