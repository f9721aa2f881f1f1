/*
 * Checks that each ThemeMode makes WelbenoWardrobeTheme provide the expected primary and
 * background colours. The content lambda copies both colours out of MaterialTheme into local
 * variables. The test then changes the mode state, idles Compose so the theme recomposes, and
 * compares the recorded pair.
 */
package com.welbeno.wardrobe.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.domain.model.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThemeTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second

    @Test
    fun themeModeChoosesTheColourScheme() {
        // Held in Compose state, so assigning it recomposes the themed content.
        var mode by mutableStateOf(ThemeMode.Light)
        var primary = Color.Unspecified
        var background = Color.Unspecified
        compose.setContent {
            WelbenoWardrobeTheme(themeMode = mode) {
                primary = MaterialTheme.colorScheme.primary
                background = MaterialTheme.colorScheme.background
            }
        }
        val expected = mapOf(
            ThemeMode.Light to (bordeauxWarm to creamLight),
            ThemeMode.Dark to (bordeauxDark to warmDarkBg),
            ThemeMode.Lavender to (lavenderPurpleDark to lavenderRoseBg),
            ThemeMode.Welbeno to (welbenoCyan to welbenoWarmWhite),
            // Robolectric's configuration is not night mode, so System follows it to light.
            ThemeMode.System to (bordeauxWarm to creamLight),
        )
        for ((m, colours) in expected) {
            mode = m
            // Lets the recomposition run before primary and background are read.
            compose.waitForIdle()
            // The mode's name labels a failing comparison.
            assertEquals(m.name, colours, primary to background)
        }
    }
}
