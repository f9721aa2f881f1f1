package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.MonthlyWearCount
import java.time.LocalDate
import java.time.YearMonth

/**
 * Pure helpers for the rolling 12-month trend window. The window always covers
 * the current month and the 11 preceding months, regardless of what the data
 * shows — so months with no recorded wears appear as explicit zeros.
 */
internal object MonthlyWearsWindow {
    const val MONTHS = 12

    /** The first month of the window (11 months before [today]'s month). */
    fun startMonth(today: LocalDate): YearMonth =
        YearMonth.from(today).minusMonths((MONTHS - 1).toLong())

    /** "YYYY-MM-DD" inclusive lower bound — pass to
     *  [com.welbeno.wardrobe.data.repository.StatsRepository.observeMonthlyWearCounts]. */
    fun sinceDate(today: LocalDate): String = startMonth(today).atDay(1).toString()

    /**
     * Zero-fills [counts] (which the repository returns sparsely; entries whose
     * month does not parse as a YearMonth are dropped) into a complete
     * [MONTHS]-long contiguous list ending at [today]'s month.
     */
    fun fill(counts: List<MonthlyWearCount>, today: LocalDate): List<MonthlyWearPoint> {
        // For duplicate months, toMap keeps the count of the later entry.
        val byMonth = counts.mapNotNull { c ->
            runCatching { YearMonth.parse(c.month) }.getOrNull()?.let { it to c.wearCount }
        }.toMap()
        val start = startMonth(today)
        // With today in March, index 0 is April of the previous year and index 11 is March.
        return (0 until MONTHS).map { i ->
            val month = start.plusMonths(i.toLong())
            MonthlyWearPoint(yearMonth = month, wearCount = byMonth[month] ?: 0)
        }
    }

    /** The month with the most wears; ties resolve to the most recent month. */
    fun strongest(points: List<MonthlyWearPoint>): MonthlyWearPoint? {
        val best = points.maxOfOrNull { it.wearCount } ?: 0
        // An empty or all-zero window gives null rather than an arbitrary zero month.
        if (best == 0) return null
        // Points run oldest to newest, so last picks the latest of any tied months.
        return points.last { it.wearCount == best }
    }
}
