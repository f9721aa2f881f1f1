package com.welbeno.wardrobe.ui.closet

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welbeno.wardrobe.MainActivity
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClosetRouteTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun closetTabLeadsToCategoryItemDetailAndEdit() {
        val container = (compose.activity.application as WardrobeApp).container
        compose.waitUntil(10_000) { runBlocking { container.database.categoryDao().count() } > 0 }
        val shirts = runBlocking { container.categoryRepository.observeActive().first() }.first()
        runBlocking { container.itemRepository.createItem("/x/1.webp", null, shirts.id, 0, listOf("red"), null, null, 0, null) }
        compose.onNodeWithText("Schrank").performClick()
        waitForText("👕 T-Shirts")
        compose.onNodeWithText("1 Teil").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Rot").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Rot").performClick()
        waitForText("Getragen")
        compose.onNodeWithText("noch nie").assertExists()
        compose.onNodeWithContentDescription("Bearbeiten").performClick()
        waitForText("Item bearbeiten")
    }
}
