/*
 * Compose tests of the month calendar, its day sheet and the year view, run on WardrobeApp's own
 * container and database. fill waits for the start-up seeding and then inserts an item, and
 * optionally an outfit, directly through the DAOs. Screens get view models built from the app and
 * its container. Writes made from the UI land asynchronously, so the tests poll the repository
 * through logsOn inside waitFor. pasteWearLogs and buildMonthCells are also called directly,
 * without a screen.
 */
package com.welbeno.wardrobe.ui.calendar

import android.os.Looper
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.ui.common.formatMonthTitle
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without an application override, WardrobeApp hosts the test, which the typed
 * getApplicationContext below needs.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    /**
     * The pair's first part is registered as the rule, and its second drives the screens.
     */
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    private val app = ApplicationProvider.getApplicationContext<WardrobeApp>()
    private val wearLogs get() = app.container.wearLogRepository
    /**
     * The 15th exists in every month, and it lies in the current month, which the month screen
     * shows.
     */
    private val day = YearMonth.now().atDay(15).toString()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** One seeded category's item "item-1"; with [outfit], the outfit "Büro" holding it. */
    private fun fill(outfit: Boolean = false) = runBlocking {
        val db = app.container.database
        // The item needs an existing category id, and categories appear only once the start-up
        // seeding has written them.
        compose.waitUntil(10_000) { runBlocking { db.categoryDao().count() } > 0 }
        val category = db.categoryDao().observeAll().first().first()
        db.itemDao().insert(ItemEntity("item-1", category.id, "/x/1.webp", null, 0, "EUR", null, "black", null, false, 0, null, 0L, 0L))
        if (outfit) {
            db.outfitDao().insertOutfit(OutfitEntity("outfit-1", "Büro", null, null, 0L, 0L, null))
            db.outfitDao().insertOutfitItem(OutfitItemEntity("outfit-1", "item-1", 0, null, null, null))
        }
    }

    /**
     * View-model coroutines resume on the main looper, so each poll idles it before testing the
     * condition.
     */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun shows(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /**
     * Each log counts as its item id or, when that is null, its outfit id. The set ignores order.
     */
    private fun logsOn(date: String) = runBlocking { wearLogs.findForDate(date) }.map { it.itemId ?: it.outfitId }.toSet()

    private fun showMonth(pendingItemId: String? = null) = compose.setContent {
        CalendarScreen(PaddingValues(), pendingItemId = pendingItemId, viewModel = CalendarViewModel(app, app.container))
    }

    /** A picker's item card: clickable, with neither text nor a description. */
    private val itemCard = SemanticsMatcher("item card") {
        // Requiring no text and no description keeps day cells, buttons and labelled icons out of
        // the match.
        SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config &&
            SemanticsProperties.ContentDescription !in it.config
    }

    @Test
    fun monthShowsAnItemWornOnItsDay() {
        fill()
        runBlocking { wearLogs.addItem(day, "item-1") }
        showMonth()
        waitFor { shows(hasContentDescription("Eintrag am 15.")) }
        // The title is built with the formatter the screen uses, so the check holds in any month.
        compose.onNodeWithText(formatMonthTitle(YearMonth.now())).assertExists()
    }

    @Test
    fun daySheetAddsAnOutfitAndAnItemAndRemovesOne() {
        fill(outfit = true)
        showMonth()
        compose.onNodeWithText("15").performClick()
        compose.onNodeWithText("Für diesen Tag ist nichts eingetragen").assertExists()
        compose.onNodeWithText("Outfit hinzufügen").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("Büro").performSemanticsAction(SemanticsActions.OnClick)
        // The sheet writes the log through its view model, so the test waits for the repository to
        // see it.
        waitFor { logsOn(day) == setOf("outfit-1") }
        compose.onNodeWithText("Teil hinzufügen").performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shows(itemCard) }
        compose.onNode(itemCard).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { logsOn(day) == setOf("outfit-1", "item-1") }
        waitFor { shows(hasText("1 Teil")) }
        // The first remove button belongs to the outfit entry; after the tap only the item's log
        // remains.
        compose.onAllNodes(hasContentDescription("Eintrag entfernen"))[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor { logsOn(day) == setOf("item-1") }
    }

    @Test
    fun aPendingItemIsLoggedOnTheTappedDayWithASnackbar() {
        fill()
        showMonth(pendingItemId = "item-1")
        // A pending item shows this prompt. Tapping a day logs the item there, confirms with a
        // snackbar and clears the prompt.
        compose.onNodeWithText("Wähle einen Tag für das Teil").assertExists()
        compose.onNodeWithText("15").performClick()
        waitFor { shows(hasText("Teil im Kalender eingetragen")) }
        assertEquals(setOf("item-1"), logsOn(day))
        compose.onNodeWithText("Wähle einen Tag für das Teil").assertDoesNotExist()
    }

    @Test
    fun pastingADayCopiesItsLogsAndSkipsThoseAlreadyThere() {
        fill(outfit = true)
        runBlocking {
            wearLogs.addItem("2024-03-01", "item-1")
            wearLogs.addOutfit("2024-03-01", "outfit-1")
            wearLogs.addItem("2024-03-02", "item-1")
            // The source day has the item and the outfit, and the target already has the item, so
            // one log is added and one skipped. A source day with no logs copies nothing.
            assertEquals(CalendarPasteResult(added = 1, skipped = 1), pasteWearLogs(wearLogs, "2024-03-01", "2024-03-02"))
            assertEquals(CalendarPasteResult(0, 0), pasteWearLogs(wearLogs, "2024-03-09", "2024-03-02"))
        }
        assertEquals(setOf("item-1", "outfit-1"), logsOn("2024-03-02"))
    }

    @Test
    fun yearViewMarksTheDaysTheChosenItemWasWorn() {
        fill(outfit = true)
        runBlocking {
            // Two days fall in the year under view, one logged directly and one through the outfit
            // that holds the item. The third day is in the year before.
            wearLogs.addItem("2024-03-03", "item-1")
            wearLogs.addOutfit("2024-03-17", "outfit-1")
            wearLogs.addItem("2023-03-05", "item-1")
        }
        compose.setContent {
            CalendarYearScreen(PaddingValues(), 2024, onBack = {}, viewModel = CalendarYearViewModel(app, app.container, 2024))
        }
        compose.onNodeWithText("Teil wählen").performClick()
        // The picker labels its entries with a count in parentheses; the entry showing (1) holds
        // item-1.
        waitFor { shows(hasText("(1)", substring = true)) }
        compose.onNode(hasText("(1)", substring = true)).performSemanticsAction(SemanticsActions.OnClick)
        waitFor { shows(itemCard) }
        compose.onNode(itemCard).performSemanticsAction(SemanticsActions.OnClick)
        // Both days count, the outfit's day included, while the other year's day does not.
        waitFor { shows(hasText("2 Tage getragen in 2024")) }
        compose.onNodeWithContentDescription("März 2024: getragen am 3., 17.").assertExists()
        compose.onNodeWithContentDescription("April 2024: nicht getragen").assertExists()
    }

    @Test
    fun monthCellsStartOnMondayAndCoverLeapFebruary() {
        // October 2023 starts on a Sunday: six days of September lead, then all 31 days.
        val october = buildMonthCells(YearMonth.of(2023, 10))
        // The grid always has six weeks of seven days.
        assertEquals(42, october.size)
        assertEquals(LocalDate.of(2023, 9, 25), october.first().date)
        // After the six leading days, index 6 is the first of October, inside the month.
        assertEquals(MonthCell(LocalDate.of(2023, 10, 1), true), october[6])
        assertEquals(31, october.count { it.inCurrentMonth })
        // February 2021 starts on a Monday, so no day leads; leap February has 29 days, others 28.
        assertEquals(LocalDate.of(2021, 2, 1), buildMonthCells(YearMonth.of(2021, 2)).first().date)
        assertEquals(29, buildMonthCells(YearMonth.of(2024, 2)).count { it.inCurrentMonth })
        assertEquals(28, buildMonthCells(YearMonth.of(2023, 2)).count { it.inCurrentMonth })
        // In this leap February the 1st is a Thursday. Three leading days plus 29 make 32 cells,
        // so ten days of March fill the grid to 42.
        assertEquals(LocalDate.of(2024, 3, 10), buildMonthCells(YearMonth.of(2024, 2)).last().date)
    }
}
