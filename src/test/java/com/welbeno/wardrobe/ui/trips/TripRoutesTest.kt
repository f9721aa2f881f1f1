package com.welbeno.wardrobe.ui.trips

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.welbeno.wardrobe.MainActivity
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripRoutesTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    private fun await(text: String) =
        compose.waitUntil(5_000) { compose.waitForIdle(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun open(text: String) {
        await(text)
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun homeTileOpensTripsThenDetailAndPackingList() {
        runBlocking { (compose.activity.application as WardrobeApp).container.tripRepository.createTrip("Rom", "2099-01-02", "2099-01-03") }
        open("Reisen")
        await("Geplant")
        open("Rom")
        open("Packliste öffnen")
        await("Nichts zu packen")
        compose.onNodeWithContentDescription("Zurück").performSemanticsAction(SemanticsActions.OnClick)
        open("Packliste öffnen")
    }
}
