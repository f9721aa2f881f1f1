/*
 * Drives the three trip screens under Robolectric against the app's real database and trip
 * repository, and checks both what the screens show and what ends up stored. fill() seeds three
 * items in two categories, a two-item outfit and one trip. It must run before setContent, because
 * it waits for the category seeding that the items' foreign keys need. Each screen reports
 * navigation only through its lambdas, which the tests capture in local variables. settle() polls
 * the UI between steps because repository writes land on other threads.
 */
package com.welbeno.wardrobe.ui.trips

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.repository.TripOpResult
import com.welbeno.wardrobe.ui.common.categoryLabel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripScreensTest {
    /**
     * composeHost() returns a pair: its first half is registered as the JUnit rule below, and its
     * second half is the rule the tests use to drive the composition.
     */
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    /**
     * A getter, so each use reads the container of the application that is current when it runs.
     */
    private val container get() = ApplicationProvider.getApplicationContext<WardrobeApp>().container

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** Room works on its own threads; the main looper runs their results only when idled. */
    private fun settle(done: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); done() }
    /**
     * Matches the merged tree on the exact text, so a text that forms only part of a node does not
     * count.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Invokes the click action directly instead of injecting a touch, and fails if no node, or
     * more than one node, carries the text.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /** Picks [date] in the field labelled [label]; the picker opens on today's month unless a date is set. */
    private fun pickDate(label: String, date: LocalDate, monthsAhead: Int) {
        // Opens the picker dialog that belongs to the field.
        compose.onNodeWithText(label).performClick()
        // monthsAhead must equal the number of months between the month the picker opens on and
        // the month of date, or the day cell is not on screen.
        repeat(monthsAhead) { compose.onNodeWithContentDescription("Change to next month").performClick() }
        // Day cells are found by their US-English long date text, matched as a substring.
        compose.onNode(hasText(date.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)), substring = true))
            .performSemanticsAction(SemanticsActions.OnClick)
        // Confirms the dialog, which writes the date into the field.
        tap("OK")
    }

    /** Seeded categories, items a (first category), b and c (second), outfit "Stadtbummel" of b and c, trip "Rom". */
    private fun fill(): Pair<List<CategoryEntity>, String> = runBlocking {
        val db = container.database
        // Seeding runs on its own, so this waits up to ten seconds until categories exist; the
        // items below need their ids.
        compose.waitUntil(10_000) { runBlocking { db.categoryDao().count() } > 0 }
        // Only the first emission is taken, and at least two categories must exist because indexes
        // 0 and 1 are used.
        val categories = db.categoryDao().observeAll().first()
        listOf("a" to 0, "b" to 1, "c" to 1).forEach { (id, cat) ->
            db.itemDao().insert(
                ItemEntity(id, categories[cat].id, "/x/$id.webp", null, 1990, "EUR", null, "black", null, false, 0, null, 0L, 0L),
            )
        }
        // Outfit id "o" is the refId that later tests expect for the outfit assignment.
        db.outfitDao().insertOutfit(OutfitEntity("o", "Stadtbummel", null, null, 0L, 0L, null))
        // b goes in position 0 and c in position 1.
        listOf("b", "c").forEachIndexed { i, id -> db.outfitDao().insertOutfitItem(OutfitItemEntity("o", id, i, null, null, null)) }
        // The cast throws if the repository refuses the trip, which stops the test at the seeding
        // step. The start and end dates lie one day apart.
        val trip = container.tripRepository.createTrip("Rom", "2027-01-02", "2027-01-03") as TripOpResult.Created
        // The categories are returned so the tests can build the labels shown per category.
        categories to trip.id
    }

    @Test
    fun createSheetRefusesEndBeforeStartAndFilesTheTripUnderItsSection() {
        // Stays null until saving hands the new trip's id to onOpenTrip.
        var opened: String? = null
        // The same wait as in fill(), without seeding any data of its own.
        compose.waitUntil(10_000) { runBlocking { container.database.categoryDao().count() } > 0 }
        compose.setContent { TripsListScreen(PaddingValues(), onOpenTrip = { opened = it }) }
        compose.onNodeWithText("Noch keine Reisen").assertExists()
        // The label is read from the unmerged tree because it sits inside the button's merged
        // node.
        compose.onNodeWithText("Reise hinzufügen", useUnmergedTree = true).performClick()
        compose.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Rom")
        // next is the first day of next month, so both pickers start one month ahead of the month
        // they open on.
        val next = LocalDate.now().plusMonths(1).withDayOfMonth(1)
        pickDate("Startdatum", next.plusDays(1), 1)
        // The end falls one day before the start, so saving must show the error instead of
        // creating the trip.
        pickDate("Enddatum", next, 1)
        tap("Speichern")
        compose.onNodeWithText("Das Enddatum darf nicht vor dem Startdatum liegen").assertExists()
        // monthsAhead is 0 because the picker now opens on the month of the end date already set.
        pickDate("Enddatum", next.plusDays(2), 0)
        tap("Speichern")
        settle { opened != null }
        // The trip starts in the future, so it is listed under "Geplant".
        compose.onNodeWithText("Geplant").assertExists()
        compose.onNodeWithText("Rom", substring = true).assertExists()
    }

    @Test
    fun detailAssignsRemovesEditsAndDeletes() {
        // The trip, item a, and the outfit of b and c come from fill().
        val (categories, id) = fill()
        var packing: String? = null
        var deleted = false
        compose.setContent { TripDetailScreen(id, PaddingValues(), {}, { packing = it }, { deleted = true }) }
        settle { shown("Noch keine Teile eingeplant") }
        // Start and end one day apart show as 2 Tage, so both end days are counted.
        compose.onNodeWithText("2 Tage").assertExists()

        tap("Teil hinzufügen")
        tap(categoryLabel(categories[0]))
        // Only item a belongs to the first category, so exactly one clickable row inside the
        // scrollable list should appear once it has loaded.
        settle { compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).performSemanticsAction(SemanticsActions.OnClick)
        settle { !shown("Noch keine Teile eingeplant") }
        tap("Outfit hinzufügen")
        tap("Stadtbummel")
        settle { !shown("Noch keine Outfits eingeplant") }
        // The item is listed under its category's label.
        compose.onNodeWithText(categoryLabel(categories[0])).assertExists()
        compose.onNodeWithText("Stadtbummel").assertExists()

        // The item section comes before the outfit section, so the first remove button drops item
        // a, as the repository check confirms.
        compose.onAllNodesWithContentDescription("Entfernen")[0].performSemanticsAction(SemanticsActions.OnClick)
        settle { shown("Noch keine Teile eingeplant") }
        val left = runBlocking { container.tripRepository.observeAssignmentsForTrip(id).first() }
        assertEquals(listOf("o" to "outfit"), left.map { it.refId to it.refType })

        compose.onNodeWithContentDescription("Reise bearbeiten").performSemanticsAction(SemanticsActions.OnClick)
        // Moving the end two days later makes the trip 4 Tage.
        pickDate("Enddatum", LocalDate.of(2027, 1, 5), 0)
        tap("Speichern")
        settle { shown("4 Tage") }
        assertEquals("2027-01-05", runBlocking { container.tripRepository.findById(id) }?.endDate)

        // The callback receives the trip id synchronously, so no settle is needed.
        tap("Packliste öffnen")
        assertEquals(id, packing)
        compose.onNodeWithContentDescription("Reise löschen").performSemanticsAction(SemanticsActions.OnClick)
        // Confirms the deletion dialog.
        tap("Löschen")
        settle { deleted }
        assertNull(runBlocking { container.tripRepository.findById(id) })
    }

    @Test
    fun packingListGroupsOutfitItemsAndTicksBackAndForth() {
        val (categories, id) = fill()
        runBlocking {
            // Item a is assigned directly, and b and c arrive only through outfit "o".
            container.tripRepository.addAssignment(id, "a", "item")
            container.tripRepository.addAssignment(id, "o", "outfit")
        }
        compose.setContent { TripPackingScreen(id, PaddingValues(), {}) }
        // The total is 3: a, plus b and c from the outfit.
        settle { shown("Gepackt 0/3") }
        compose.onNodeWithText("${categoryLabel(categories[0])} 0/1").assertExists()
        compose.onNodeWithText("${categoryLabel(categories[1])} 0/2").assertExists()
        // Each outfit item, b and c, is labelled with the outfit's name.
        assertEquals(2, compose.onAllNodesWithText("Stadtbummel").fetchSemanticsNodes().size)

        // a is on the trip itself; b comes only through the outfit, so its first tick adds a row.
        val boxes = compose.onAllNodes(isToggleable())
        // Box 0 is item a.
        boxes[0].performSemanticsAction(SemanticsActions.OnClick)
        settle { shown("Gepackt 1/3") }
        // Box 1 is item b, which counts toward the second category's 1/2.
        boxes[1].performSemanticsAction(SemanticsActions.OnClick)
        settle { shown("Gepackt 2/3") }
        compose.onNodeWithText("${categoryLabel(categories[1])} 1/2").assertExists()
        // Unticking b lowers the count again, while a stays packed in its category at 1/1.
        boxes[1].performSemanticsAction(SemanticsActions.OnClick)
        settle { shown("Gepackt 1/3") }
        compose.onNodeWithText("${categoryLabel(categories[0])} 1/1").assertExists()
    }
}
