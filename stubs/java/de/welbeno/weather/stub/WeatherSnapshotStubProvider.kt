// STAND-IN, not part of the app: plays the companion weather app's (de.welbeno.weather) snapshot
// ContentProvider for tries and tests (README, "Stand-ins (stubs/)"). It serves one row with the
// contract's columns, built from the snapshot its caller hands it. It has no signer of the pin, so
// isGenuineWeatherApp never accepts it: readers of it start behind the pin.
package de.welbeno.weather.stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.welbeno.wardrobe.weather.WeatherContract
import com.welbeno.wardrobe.weather.WeatherSnapshot
import org.json.JSONArray
import org.json.JSONObject

class WeatherSnapshotStubProvider : ContentProvider() {
    /** The snapshot served; null serves no row. */
    var snapshot: WeatherSnapshot? = null

    /** The row as sent; a caller may change these to play an older or faulty weather app. */
    var schemaVersion = WeatherContract.SUPPORTED_SCHEMA_VERSION
    var columns = arrayOf(WeatherContract.COL_SCHEMA_VERSION, WeatherContract.COL_JSON)
    var jsonText: String? = null // null: the JSON of [snapshot]

    /** How many queries reached the provider. */
    var queries = 0

    override fun onCreate() = true

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?,
    ): Cursor {
        queries++
        val cursor = MatrixCursor(columns)
        val s = snapshot ?: return cursor
        val values = mapOf(
            WeatherContract.COL_SCHEMA_VERSION to schemaVersion,
            WeatherContract.COL_JSON to (jsonText ?: s.toJson()),
        )
        cursor.addRow(columns.map { values[it] })
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?,
    ) = 0
}

/** The snapshot in the JSON schema that parseWeatherSnapshot reads; absent "Jetzt" values are left out. */
private fun WeatherSnapshot.toJson(): String = JSONObject()
    .put("locationLabel", locationLabel)
    .put("updatedAt", updatedAt)
    .put("phases", JSONArray(phases.map {
        JSONObject().put("code", it.code).put("label", it.label).put("emoji", it.emoji)
            .put("tempMinC", it.tempMinC).put("tempMaxC", it.tempMaxC)
            .put("precipMm", it.precipMm).put("windKmh", it.windKmh)
    }))
    .putOpt("currentTempC", currentTempC)
    .putOpt("currentEmoji", currentEmoji)
    .putOpt("currentWindKmh", currentWindKmh)
    .putOpt("currentLabel", currentLabel)
    .toString()
