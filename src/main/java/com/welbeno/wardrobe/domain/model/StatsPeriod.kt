package com.welbeno.wardrobe.domain.model

import java.time.LocalDate

/**
 * Zeitraum-Auswahl für Statistik-Werte.
 *
 * [sinceDate] liefert das `"yyyy-MM-dd"`-Cutoff-Datum. Für [ALL] ist es das
 * Sentinel [ALL_TIME_SINCE_DATE] (`0000-01-01`), das lexikographisch vor
 * jedem ISO-Datum einsortiert ist.
 *
 * @property months Anzahl zurückliegender Monate relativ zu "heute", oder
 *                  `null` für [ALL].
 */
enum class StatsPeriod(val months: Int?) {
    MONTHS_1(1),
    MONTHS_3(3),
    MONTHS_6(6),
    MONTHS_9(9),
    MONTHS_12(12),
    /**
     * ALL has null months, so sinceDate returns the sentinel instead of subtracting.
     */
    ALL(null);

    /** Cutoff-Datum als ISO-8601-String für `>= :since`-Filter. Für
     *  [ALL] ist das [ALL_TIME_SINCE_DATE]-Sentinel. */
    fun sinceDate(today: LocalDate): String = months?.let {
        // LocalDate.toString gives yyyy-MM-dd, so plain string comparison matches date order.
        // Month ends are clamped, so March 31 minus one month gives February's last day.
        today.minusMonths(it.toLong()).toString()
    } ?: ALL_TIME_SINCE_DATE

    companion object {
        /** Untere Grenze für [ALL] — Sentinel, das mit den "yyyy-MM-dd"-Cutoffs
         *  aus allen anderen [StatsPeriod]-Konstanten lexikographisch kompatibel
         *  ist. */
        const val ALL_TIME_SINCE_DATE: String = "0000-01-01"
    }
}
