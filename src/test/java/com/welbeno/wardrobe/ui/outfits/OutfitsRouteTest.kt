package com.welbeno.wardrobe.ui.outfits

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welbeno.wardrobe.MainActivity
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class OutfitsRouteTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    @Test
    fun outfitsTabOpensTheCategoriesAndFromThereBuilderAndDetail() {
        val container = (compose.activity.application as WardrobeApp).container
        runBlocking { container.outfitRepository.createOutfit("Sonntag", null, emptyList()) }
        compose.onNode(hasText("Outfits") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .performClick()
        compose.onNodeWithText("Outfit erstellen", useUnmergedTree = true).performClick()
        compose.onNodeWithText("Neues Outfit").assertIsDisplayed()
        compose.onNodeWithContentDescription("Abbrechen").performClick()
        waitForText("📦 Unsortiert").performClick()
        waitForText("Sonntag").performClick()
        waitForText("Gesamtwert").assertIsDisplayed()
        compose.onNodeWithContentDescription("Outfit bearbeiten").performClick()
        compose.onNodeWithText("Outfit bearbeiten").assertIsDisplayed()
    }

    /** The screens read the database on other threads; each try lets real time pass. */
    private fun waitForText(text: String): SemanticsNodeInteraction {
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() || run { Thread.sleep(10); false } }
        return compose.onNodeWithText(text)
    }
}
