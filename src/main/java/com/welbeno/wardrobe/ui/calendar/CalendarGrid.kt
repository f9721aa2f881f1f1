/*
 * Builds a fixed six-week, Monday-first grid for a month: the range runs from the Monday on or
 * before the 1st for 42 days, and each cell is flagged as in or out of the month.
 */
package com.welbeno.wardrobe.ui.calendar

import java.time.LocalDate
import java.time.YearMonth

private const val GRID_DAYS = 42L // 6 rows × 7 columns, Monday-first

internal fun calendarGridRange(month: YearMonth): ClosedRange<LocalDate> {
    val first = month.atDay(1)
    // For example, if the 1st falls on a Wednesday (day value 3), this steps back two days to
    // Monday.
    val monday = first.minusDays((first.dayOfWeek.value - 1).toLong())
    return monday..monday.plusDays(GRID_DAYS - 1)
}

internal fun buildMonthCells(month: YearMonth): List<MonthCell> {
    val range = calendarGridRange(month)
    return generateSequence(range.start) { it.plusDays(1) }
        .takeWhile { it <= range.endInclusive }
        .map { date -> MonthCell(date, inCurrentMonth = YearMonth.from(date) == month) }
        .toList()
}
