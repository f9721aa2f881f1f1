/*
 * Two picker kinds; TripPickerState.openPicker holds one or null.
 */
package com.welbeno.wardrobe.ui.trips

enum class TripPickerType { Item, Outfit }
