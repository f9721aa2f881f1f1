package com.welbeno.wardrobe.weather

// Liefert den aktuellen Wetter-Snapshot oder null.
interface WeatherSource {
    /**
     * Null means no snapshot is available to show.
     */
    suspend fun read(): WeatherSnapshot?
}
