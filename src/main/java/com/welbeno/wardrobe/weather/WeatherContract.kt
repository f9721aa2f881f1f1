package com.welbeno.wardrobe.weather

import android.net.Uri

/**
 * Vertrag zur Wetter-App (de.welbeno.weather).
 * Paket + Signatur-Pin sind hart codiert. Nur ein Provider mit IDENTISCHEM
 * Signierer wird gelesen.
 */
object WeatherContract {
    const val PACKAGE = "de.welbeno.weather"
    /**
     * Lowercase hex SHA-256 of the signing certificate; it must match sha256Hex output exactly,
     * because the check is plain string equality.
     */
    const val SIGNER_SHA256 = "f2d7100da97c10a94bfdd6e5ce6a22c490429266bbb0b805f2492a520438c4fd"
    const val AUTHORITY = "de.welbeno.weather.snapshot"
    val SNAPSHOT_URI: Uri = Uri.parse("content://$AUTHORITY/snapshot")

    const val SUPPORTED_SCHEMA_VERSION = 1
    const val COL_JSON = "json"
    const val COL_SCHEMA_VERSION = "schema_version"
}
