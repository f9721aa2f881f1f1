/*
 * Reads the snapshot from the weather app's content provider on the IO dispatcher, passing three
 * gates in order: the injected provider check, a schema version match, then JSON parsing. A
 * rejected provider, an empty cursor, a missing column or unreadable data all end in null rather
 * than an exception. Only coroutine cancellation is rethrown.
 */
package com.welbeno.wardrobe.weather

import android.content.ContentResolver
import android.util.Log

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Liest den Wetter-Snapshot ueber den ContentProvider der Wetter-App.
 */
class WeatherSnapshotReader(
    private val resolver: ContentResolver,
    // Prueft, ob der Provider von der echten Wetter-App stammt.
    private val isGenuineProvider: () -> Boolean,
) : WeatherSource {

    private companion object {
        const val TAG = "WeatherSnapshotReader"
    }

    override suspend fun read(): WeatherSnapshot? = withContext(Dispatchers.IO) {
        try {
            // The check runs before any query, so a provider that fails it is never contacted.
            if (!isGenuineProvider()) return@withContext null   // Stufe 1: Signatur-Pin
            val cursor = resolver.query(
                WeatherContract.SNAPSHOT_URI, null, null, null, null,
            ) ?: return@withContext null
            // use closes the cursor on every path, including the early returns below.
            cursor.use {
                if (!it.moveToFirst()) return@withContext null
                // Stufe 2: Schema-Version Pflicht
                val schemaCol = it.getColumnIndexOrThrow(WeatherContract.COL_SCHEMA_VERSION)
                // A row with schema_version 2, for example, returns null without the json column
                // being read.
                if (it.getInt(schemaCol) != WeatherContract.SUPPORTED_SCHEMA_VERSION) {
                    return@withContext null
                }
                // Stufe 3: Parser (null bei fehlerhaftem JSON, nie Crash)
                val jsonCol = it.getColumnIndexOrThrow(WeatherContract.COL_JSON)
                // A SQL NULL in the json column gives null, and parsing is skipped.
                it.getString(jsonCol)?.let(::parseWeatherSnapshot)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: SecurityException) {
            Log.w(TAG, "Wetter-App gibt den Snapshot nicht frei")
            null
        } catch (e: RuntimeException) {
            // Also covers the IllegalArgumentException from getColumnIndexOrThrow when a column is
            // missing. Only the exception class name is logged.
            Log.w(TAG, "Wetter-Snapshot nicht lesbar: ${e.javaClass.simpleName}")
            null
        }
    }
}
