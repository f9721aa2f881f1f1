package com.welbeno.wardrobe.weather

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
