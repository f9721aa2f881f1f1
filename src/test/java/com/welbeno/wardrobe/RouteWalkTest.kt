/*
 * Launches MainActivity through a compose rule and waits for category seeding. It then creates an
 * item, an outfit and a trip through the repositories. After that it walks each tab and screen by
 * clicking semantics nodes and using system back, checking for a marker text after every step.
 * Each helper polls with the main looper idled, because the database work finishes off the main
 * thread. The steps depend on their order: every back() expects the screen that came before it,
 * and deleting the outfit comes last in its tab because it empties that tab.
 */
package com.welbeno.wardrobe

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Walks every route from the shell: each opens its screen, and back returns. */
@RunWith(RobolectricTestRunner::class)
class RouteWalkTest {
    /**
     * The rule launches MainActivity itself, so compose.activity is ready when the test body
     * starts.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** Waits (running the main looper) until a node matches, then returns it. */
    private fun await(matcher: SemanticsMatcher, unmerged: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntil(15_000) {
            // Robolectric's main looper is paused, so it is idled on every poll to let posted work
            // and flow results reach the UI.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            compose.onAllNodes(matcher, unmerged).fetchSemanticsNodes().isNotEmpty()
        }
        // When several nodes match, the first in tree order is used.
        return compose.onAllNodes(matcher, unmerged)[0]
    }

    /**
     * Substring matching lets short markers such as "1 Teil" find longer labels that contain them.
     */
    private fun see(text: String) = await(hasText(text, substring = true))
    /**
     * Calls the node's click action directly instead of sending a touch.
     */
    private fun open(text: String) = see(text).performSemanticsAction(SemanticsActions.OnClick)
    /** The floating buttons' labels stand only in the unmerged tree. */
    private fun openFab(text: String) = await(hasText(text), unmerged = true).performClick()
    private fun openDescribed(description: String) =
        await(hasContentDescription(description)).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Requiring Role.Tab keeps a tab's label from matching the same text inside screen content.
     */
    private fun tab(label: String) = await(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
        .performSemanticsAction(SemanticsActions.OnClick)
    private fun back(thenSee: String) {
        // The back dispatcher runs on the UI thread. The helper then waits for the marker of the
        // screen that should now show.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        see(thenSee)
    }

    @Test
    fun everyRouteOpensFromTheShellAndBackReturns() {
        val container = (compose.activity.application as WardrobeApp).container
        // Seeding is asynchronous, and the T-Shirts lookup below needs it to have finished.
        compose.waitUntil(10_000) { runBlocking { container.database.categoryDao().count() } > 0 }
        runBlocking {
            val shirts = container.categoryRepository.observeActive().first().first { it.name == "T-Shirts" }
            val itemId = container.itemRepository.createItem("/x/1.webp", null, shirts.id, 1500, listOf("red"), null, null, 0, null)
            container.outfitRepository.createOutfit("Sonntag", null, listOf(itemId))
            // The trip dates lie far in the future, so the trip stays planned whenever the test
            // runs.
            container.tripRepository.createTrip("Rom", "2099-01-02", "2099-01-03")
        }

        tab("Schrank")
        // The category tile shows its item count, and the one item was just created in T-Shirts.
        open("1 Teil")
        openDescribed("Rot")
        see("Getragen")
        openDescribed("Bearbeiten")
        see("Item bearbeiten")
        back("Getragen")
        open("In Garderobe hinzufügen")
        see("Wähle einen Tag für das Teil")
        back("Getragen")
        back("T-Shirts")
        back("1 Teil")
        openFab("Teil hinzufügen")
        see("Foto aufnehmen")
        back("1 Teil")

        tab("Outfits")
        openFab("Outfit erstellen")
        see("Neues Outfit")
        // The new outfit has no category, so closing the editor shows the "Unsortiert" group on
        // the outfits tab.
        back("Unsortiert")
        open("Unsortiert")
        open("Sonntag")
        see("Gesamtwert")
        openDescribed("Outfit bearbeiten")
        see("Outfit bearbeiten")
        back("Gesamtwert")
        back("Sonntag")
        // Deleting the last outfit leaves its emptied category page for the tab's content.
        open("Sonntag")
        // Deleting opens a confirmation, and the next step clicks its "Löschen" button.
        openDescribed("Outfit löschen")
        open("Löschen")
        // With no outfit left, the tab shows its empty-state prompt.
        see("Stelle aus deinen Teilen dein erstes Outfit zusammen.")

        tab("Kalender")
        // The calendar has no fixed text to look for, so the previous-month button's description
        // marks it as open.
        await(hasContentDescription("Vorheriger Monat"))

        tab("Statistik")
        open("Alle anzeigen")
        see("Farbverteilung")
        back("Alle anzeigen")

        tab("Start")
        open("Reisen")
        open("Rom")
        open("Packliste öffnen")
        see("Packliste")
        back("Packliste öffnen")
        back("Geplant")
        back("Heute")

        openDescribed("Einstellungen")
        // Both category screens are checked the same way. Each back lands on settings, which is
        // recognised by its "Rechtliches" entry.
        for (entry in listOf("Kategorien", "Outfit-Kategorien")) {
            open(entry)
            await(hasContentDescription("Kategorie hinzufügen"))
            back("Rechtliches")
        }
        open("Rechtliches")
        open("Datenschutz")
        see("nur auf diesem Gerät")
        // Back from the privacy page returns to the legal page, which lists "Nutzungsbedingungen".
        back("Nutzungsbedingungen")
        back("Rechtliches")
        back("Heute")
    }
}
