/*
 * Checks that a fixed numeric string ID equals R.string.app_name and resolves to the app's name.
 * It also checks that a German plural formats correctly for a count of three.
 */
package com.welbeno.wardrobe

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// No database here: the plain Application hosts, without WardrobeApp's start-up seeding.
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun pinnedIdsResolveThroughTheResourceTable() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This fails whenever the resource table gets a different ID for app_name, so the literal
        // must change with it.
        assertEquals(0x7f0e001c, R.string.app_name)
        assertEquals("Welbeno Wardrobe", context.getString(0x7f0e001c))
        // The first 3 picks the plural form, and the second fills the number placeholder in that
        // form.
        assertEquals("3 Tage", context.resources.getQuantityString(R.plurals.trips_days_count, 3, 3))
    }
}
