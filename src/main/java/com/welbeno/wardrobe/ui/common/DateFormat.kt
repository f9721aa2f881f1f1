package com.welbeno.wardrobe.ui.common

import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Pattern is numeric only, so month and weekday language plays no part here.
 */
private val DISPLAY_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy")
private val MONTH_TITLE_FORMATTER = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMAN)
/**
 * Locale.GERMAN keeps weekday and month names German, whatever the device locale.
 */
private val DAY_TITLE_FORMATTER = DateTimeFormatter.ofPattern("EEEE, d. MMMM yyyy", Locale.GERMAN)

/** ISO yyyy-MM-dd → Anzeige dd.MM.yyyy; leer → „—“, nicht parsebar → Eingabe unverändert. */
fun formatIsoDate(iso: String?): String =
    if (iso.isNullOrBlank()) "—" else runCatching { LocalDate.parse(iso).format(DISPLAY_FORMATTER) }.getOrElse { iso }

/** z. B. „Juli 2026“ (Monatstitel, erster Buchstabe groß). */
fun formatMonthTitle(month: YearMonth): String =
    month.format(MONTH_TITLE_FORMATTER).replaceFirstChar { it.titlecase(Locale.GERMAN) }

/** z. B. „Sonntag, 13. Juli 2026“. */
fun formatDayTitle(date: LocalDate): String = date.format(DAY_TITLE_FORMATTER)
