/*
 * Holds one forecast phase's display text, temperature range, precipitation and wind.
 */
package com.welbeno.wardrobe.weather

data class WeatherPhase(
    val code: String,
    val label: String,
    val emoji: String,
    val tempMinC: Int,
    val tempMaxC: Int,
    val precipMm: Double,
    val windKmh: Int,
)
