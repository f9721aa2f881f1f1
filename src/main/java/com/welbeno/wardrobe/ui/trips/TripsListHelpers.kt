/*
 * Derives trip list data from ISO yyyy-MM-dd strings: classifying a trip against a caller-supplied
 * today, counting its days, rendering a German date range and ordering trips within a bucket. All
 * of it is stateless.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.TripEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

private val FULL_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d. MMMM yyyy", Locale.GERMAN)

private val DAY_MONTH_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d. MMMM", Locale.GERMAN)

private val MONTH_YEAR_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMAN)

// ISO dates (yyyy-MM-dd) compare correctly as plain strings.
internal fun bucketFor(today: String, startDate: String, endDate: String): TripBucket = when {
    // A today equal to startDate or endDate falls through to Current, so both boundary days count
    // as current.
    today < startDate -> TripBucket.Upcoming
    today > endDate -> TripBucket.Past
    else -> TripBucket.Current
}

internal fun computeDaysCount(startIso: String, endIso: String): Int {
    val start = LocalDate.parse(startIso)
    val end = LocalDate.parse(endIso)
    // Inclusive count: the same start and end gives 1, and dates three days apart give 4. Unlike
    // formatTripDateRange, a malformed string throws here.
    return ChronoUnit.DAYS.between(start, end).toInt() + 1
}

internal fun formatTripDateRange(startIso: String, endIso: String): String = runCatching {
    val start = LocalDate.parse(startIso)
    val end = LocalDate.parse(endIso)
    when {
        start == end -> start.format(FULL_FORMATTER)
        // A shared month and year is printed once, e.g. days 5 and 9 give "5. – 9." followed by
        // month and year.
        start.year == end.year && start.month == end.month ->
            "${start.dayOfMonth}. \u2013 ${end.dayOfMonth}. ${start.format(MONTH_YEAR_FORMATTER)}"
        start.year == end.year ->
            "${start.format(DAY_MONTH_FORMATTER)} \u2013 ${end.format(FULL_FORMATTER)}"
        else ->
            "${start.format(FULL_FORMATTER)} \u2013 ${end.format(FULL_FORMATTER)}"
    }
}.getOrElse { "$startIso \u2013 $endIso" }

internal fun sortInBucket(bucket: TripBucket, trips: List<TripEntity>): List<TripEntity> = when (bucket) {
    TripBucket.Upcoming -> trips.sortedBy { it.startDate }
    TripBucket.Current -> trips.sortedBy { it.startDate }
    // Past trips put the most recently ended first.
    TripBucket.Past -> trips.sortedByDescending { it.endDate }
}
