/*
 * Turns the weather app's JSON text into an immutable snapshot and decides whether it should be
 * shown. parseWeatherSnapshot reads the required fields strictly and the current-conditions fields
 * leniently, and turns any JSON error into null. isShownOn then filters out snapshots from another
 * calendar day in the given zone, and snapshots with nothing to show.
 */
package com.welbeno.wardrobe.weather

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

import org.json.JSONException
import org.json.JSONObject

/**
 * Ein Wetter-Snapshot im Schema der Wetter-App.
 */
data class WeatherSnapshot(
    val locationLabel: String,
    val updatedAt: Long,
    val phases: List<WeatherPhase>,
    val currentTempC: Int?,           // "Jetzt"-Werte, optional
    val currentEmoji: String?,
    val currentWindKmh: Int?,
    val currentLabel: String?,
)

/**
 * Nur anzeigen, wenn der Snapshot vom heutigen Tag stammt und Phasen oder
 * eine aktuelle Temperatur enthaelt.
 */
fun WeatherSnapshot.isShownOn(today: LocalDate, zone: ZoneId): Boolean =
    Instant.ofEpochMilli(updatedAt).atZone(zone).toLocalDate() == today &&
        (phases.isNotEmpty() || currentTempC != null)

/** Robuster JSON-Parser — fehlendes Pflichtfeld/Fehler -> null, nie Crash. */
fun parseWeatherSnapshot(json: String): WeatherSnapshot? = try {
    /**
     * The constructor and every get call below throw JSONException on malformed text, a missing
     * key or a wrong type, so one bad field makes the whole result null.
     */
    val o = JSONObject(json)
    val arr = o.getJSONArray("phases")
    WeatherSnapshot(
        locationLabel = o.getString("locationLabel"),
        updatedAt = o.getLong("updatedAt"),
        phases = (0 until arr.length()).map {
            // Each phase needs all seven fields, so one phase missing tempMaxC drops the whole
            // snapshot, not only that phase.
            val p = arr.getJSONObject(it)
            WeatherPhase(
                code = p.getString("code"), label = p.getString("label"),
                emoji = p.getString("emoji"), tempMinC = p.getInt("tempMinC"),
                tempMaxC = p.getInt("tempMaxC"), precipMm = p.getDouble("precipMm"),
                windKmh = p.getInt("windKmh"),
            )
        },
        // Nullable Jetzt-Felder; fehlt -> null.
        currentTempC = o.optIntOrNull("currentTempC"),
        currentEmoji = o.optStringOrNull("currentEmoji"),
        currentWindKmh = o.optIntOrNull("currentWindKmh"),
        currentLabel = o.optStringOrNull("currentLabel"),
    )
} catch (e: JSONException) {
    null
}

/**
 * isNull is true both for an absent key and for an explicit JSON null. Any other value must
 * convert to an int, otherwise getInt throws and the parser returns null.
 */
private fun JSONObject.optIntOrNull(key: String): Int? =
    if (isNull(key)) null else getInt(key)

/**
 * Follows the same rule for strings: an absent key or a JSON null gives null.
 */
private fun JSONObject.optStringOrNull(key: String): String? =
    if (isNull(key)) null else getString(key)
