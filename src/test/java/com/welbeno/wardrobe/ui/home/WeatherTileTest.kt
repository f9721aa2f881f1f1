/*
 * Renders the home weather tile from a fixed snapshot. It checks that the tile shows the place
 * name and the current temperature. No handler for opening a weather app is given.
 */
package com.welbeno.wardrobe.ui.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.weather.WeatherPhase
import com.welbeno.wardrobe.weather.WeatherSnapshot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeatherTileTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second

    @Test
    fun tileShowsTemperatureAndLocation() {
        val snapshot = WeatherSnapshot(
            locationLabel = "Köln", updatedAt = 0L,
            phases = listOf(WeatherPhase("morning", "Morgen", "🌤", 3, 9, 0.0, 12)),
            currentTempC = 5, currentEmoji = "🌤", currentWindKmh = 10, currentLabel = null,
        )
        compose.setContent { WeatherTile(snapshot = snapshot, onOpenWeatherApp = null) }
        compose.onNodeWithText("Köln").assertIsDisplayed()
        // currentTempC 5 appears as "5 °C" inside a longer text, which is why the match uses a
        // substring.
        compose.onNodeWithText("5 °C", substring = true).assertIsDisplayed()
    }
}
