/*
 * Tests WeatherSnapshotReader against WeatherSnapshotStubProvider, which is registered under
 * WeatherContract.AUTHORITY so the app's content resolver reaches it. The reader is given a check
 * lambda. When the lambda passes, it returns the served snapshot. When the check fails, it returns
 * null without querying. It also returns null for an unsupported schema, a missing column or JSON
 * it cannot parse. The last test covers WeatherSnapshot.isShownOn for a fixed day and zone.
 */
package com.welbeno.wardrobe.weather

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import androidx.test.core.app.ApplicationProvider
import de.welbeno.weather.stub.WeatherSnapshotStubProvider
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeatherSnapshotReaderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A fixed zone and day keep updatedAt and the isShownOn checks independent of the machine
     * running the test.
     */
    private val zone = ZoneId.of("Europe/Berlin")
    private val today = LocalDate.of(2025, 3, 14)
    private val snapshot = WeatherSnapshot(
        locationLabel = "Köln", updatedAt = today.atTime(7, 30).atZone(zone).toInstant().toEpochMilli(),
        phases = listOf(
            WeatherPhase("morning", "Morgen", "🌤", 3, 9, 0.0, 12),
            WeatherPhase("afternoon", "Nachmittag", "🌧", 8, 14, 2.4, 20),
        ),
        currentTempC = 5, currentEmoji = "🌤", currentWindKmh = 10, currentLabel = null,
    )
    /**
     * Creating the provider with the authority registers it with the resolver, and each test sets
     * the snapshot it serves.
     */
    private val stub = Robolectric.buildContentProvider(WeatherSnapshotStubProvider::class.java)
        .create(WeatherContract.AUTHORITY).get().also { it.snapshot = snapshot }

    /**
     * The lambda always passes, so the reader goes on to query.
     */
    private fun readBehindPin() = runBlocking { WeatherSnapshotReader(context.contentResolver) { true }.read() }

    @Test
    fun behindThePinTheReaderReturnsTheStandInsSnapshot() {
        val read = readBehindPin()
        // Equality of the whole snapshot shows that every field survives the trip through the
        // provider's JSON.
        assertEquals(snapshot, read)
        assertEquals(listOf("morning", "afternoon"), read!!.phases.map { it.code })
    }

    @Test
    fun realCheckRefusesTheStandInAndNothingIsQueried() {
        val pm = context.packageManager
        val signingInfo = Shadow.newInstanceOf(SigningInfo::class.java)
        // A signature that isGenuineWeatherApp does not accept.
        shadowOf(signingInfo).setSignatures(arrayOf(Signature("0123456789abcdef")))
        shadowOf(pm).installPackage(PackageInfo().apply {
            packageName = WeatherContract.PACKAGE
            this.signingInfo = signingInfo
            providers = arrayOf(ProviderInfo().apply {
                authority = WeatherContract.AUTHORITY
                packageName = WeatherContract.PACKAGE
                name = WeatherSnapshotStubProvider::class.java.name
            })
        })
        // This confirms the package resolves, so the false below comes from its signature and not
        // from a missing package.
        assertEquals(WeatherContract.PACKAGE, pm.resolveContentProvider(WeatherContract.AUTHORITY, 0)?.packageName)
        assertFalse(isGenuineWeatherApp(pm))
        assertNull(runBlocking { WeatherSnapshotReader(context.contentResolver) { isGenuineWeatherApp(pm) }.read() })
        // The check ran first and failed, so the reader never queried the provider.
        assertEquals(0, stub.queries)
    }

    @Test
    fun wrongSchemaMissingColumnOrBrokenJsonGiveNull() {
        // Schema version 2 is not the supported version, so the row is refused.
        stub.schemaVersion = 2
        assertNull(readBehindPin())
        stub.schemaVersion = WeatherContract.SUPPORTED_SCHEMA_VERSION
        // The schema-version column is missing from the row.
        stub.columns = arrayOf(WeatherContract.COL_JSON)
        assertNull(readBehindPin())
        stub.columns = arrayOf(WeatherContract.COL_SCHEMA_VERSION, WeatherContract.COL_JSON)
        // A phase carrying only its code lacks the required fields, so parsing fails.
        stub.jsonText = """{"locationLabel":"Köln","updatedAt":1,"phases":[{"code":"x"}]}"""
        assertNull(readBehindPin())
    }

    @Test
    fun shownOnlyOnItsOwnDayAndWithSomethingToShow() {
        assertTrue(snapshot.isShownOn(today, zone))
        // The snapshot counts only on the day of its updatedAt in the zone, so the next day gives
        // false.
        assertFalse(snapshot.isShownOn(today.plusDays(1), zone))
        // With no phases and no current temperature there is nothing to show, even on its own day.
        assertFalse(snapshot.copy(phases = emptyList(), currentTempC = null).isShownOn(today, zone))
    }
}
