/*
 * Groups a year, an optional selection and a set of worn date strings as one internal value.
 */
package com.welbeno.wardrobe.ui.calendar

internal data class WornSnapshot(
    val year: Int,
    val selection: YearSelection?,
    val wornDates: Set<String>,
)
