package com.welbeno.wardrobe.ui.calendar

import java.time.LocalDate

/** Eine Zelle im Monatsraster; [inCurrentMonth] gibt an, ob [date] zum angezeigten Monat gehört. */
internal data class MonthCell(val date: LocalDate, val inCurrentMonth: Boolean)
