package com.welbeno.wardrobe.ui.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welbeno.wardrobe.MainActivity
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRouteTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    @Test
    fun homeSettingsIconOpensSettingsItsEntriesAndALegalDocument() {
        compose.onNodeWithContentDescription("Einstellungen").performClick()
        for (entry in listOf("Kategorien", "Outfit-Kategorien")) {
            compose.onNodeWithText(entry).performClick()
            compose.onNodeWithContentDescription("Kategorie hinzufügen").assertExists()
            compose.onNodeWithContentDescription("Zurück").performClick()
        }
        compose.onNodeWithText("Rechtliches").performClick()
        compose.onNodeWithText("Datenschutz").performClick()
        compose.onNodeWithText("nur auf diesem Gerät", substring = true).assertExists()
        compose.onNodeWithContentDescription("Zurück").performClick()
        compose.onNodeWithText("Nutzungsbedingungen").assertExists()
    }
}
