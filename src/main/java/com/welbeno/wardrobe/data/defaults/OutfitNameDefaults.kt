package com.welbeno.wardrobe.data.defaults

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val NAME_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * Auto-Name für Outfits —
 * "Outfit vom DD.MM.YYYY" (lokales Erstellungsdatum).
 */
fun autoOutfitName(createdAtMillis: Long): String {
    // The device time zone decides the date, so the same timestamp can give a different name in
    // another zone.
    val date = Instant.ofEpochMilli(createdAtMillis)
        .atZone(ZoneId.systemDefault())
        .toLocalDate()
    return "Outfit vom ${date.format(NAME_DATE_FORMATTER)}"
}

private const val COPY_SUFFIX = " (Kopie)"

/** Copy & Edit: Basisname + " (Kopie)", bereits vorhandene Suffixe nicht verdoppeln. */
fun copyOutfitName(name: String): String {
    // Only one trailing suffix is removed: "A (Kopie) " becomes "A (Kopie)", while "A (Kopie)
    // (Kopie)" stays unchanged.
    val base = name.trim().removeSuffix(COPY_SUFFIX).trimEnd()
    return base + COPY_SUFFIX
}
