/*
 * Each test sets one screen whose lambdas only count or record their calls. It creates items
 * through the item repository with real PNG files, then reads both the shown text and the
 * database. Writes and loads run in view-model coroutines, so until polls with waitForIdle before
 * each check. categories waits for the start-up seeding that supplies category ids. Prices and
 * wear counts in the checked texts come from values chosen in each test.
 */
package com.welbeno.wardrobe.ui.closet

import android.graphics.Bitmap
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.itemdetail.ItemDetailScreen
import com.welbeno.wardrobe.ui.itemedit.ItemEditScreen
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Closet, item detail and item edit on the app's database, with items the tests create. */
@RunWith(RobolectricTestRunner::class)
class ClosetScreensTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    /**
     * These are getters, so each access reads the current application and its container.
     */
    private val app get() = ApplicationProvider.getApplicationContext<WardrobeApp>()
    private val repo get() = app.container.itemRepository
    private val none = PaddingValues()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** The seeded categories: [0] is "👕 T-Shirts", [6] "👖 Hosen". */
    private fun categories(): List<CategoryEntity> {
        compose.waitUntil(10_000) { runBlocking { app.container.database.categoryDao().count() } > 0 }
        // The indices the tests use rely on the seeded order of the active categories.
        return runBlocking { app.container.categoryRepository.observeActive().first() }
    }

    /**
     * A real 4×4 PNG, so the screens have an image to load and delete has a file to remove.
     */
    private fun photo(name: String) = File(app.filesDir, "$name.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    /**
     * Counts the photos written, so each item gets a file name of its own.
     */
    private var photos = 0
    /**
     * The positional arguments are image, original image, category, price in cents, colours,
     * purchase date, notes, initial wears and last-worn date. The call returns the new id.
     */
    private fun item(category: String, cents: Int = 0, colors: List<String> = listOf("red"), wears: Int = 0, original: String? = null) =
        runBlocking { repo.createItem(photo("item${photos++}"), original, category, cents, colors, null, null, wears, null) }

    /** Idles the main looper on each try, where view-model coroutines resume. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(5_000) { compose.waitForIdle(); condition() }

    private fun waitForText(text: String) =
        until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun categoriesShowTheirCountsOpenAndAdd() {
        val cats = categories()
        var added = 0
        var opened: String? = null
        compose.setContent { ClosetCategoriesScreen(none, onAdd = { added++ }, onOpenCategory = { opened = it }) }
        // The empty state shows before any item exists. Items created afterwards reach the screen
        // through its flow.
        compose.onNodeWithText("Dein Kleiderschrank ist noch leer").assertExists()
        item(cats[0].id); item(cats[0].id); item(cats[6].id)
        // Two T-Shirts items give "2 Teile", and the one trousers item gives "1 Teil".
        waitForText("2 Teile")
        compose.onNodeWithText("👕 T-Shirts").assertExists()
        compose.onNodeWithText("1 Teil").assertExists()
        compose.onNodeWithText("👖 Hosen").performClick()
        // The label sits inside a merged node, so it is looked up in the unmerged tree.
        compose.onNodeWithText("Teil hinzufügen", useUnmergedTree = true).performClick()
        assertEquals(cats[6].id to 1, opened to added)
    }

    @Test
    fun categoryPageOpensOnItsCategoryAndOpensAnItem() {
        val cats = categories()
        item(cats[0].id, colors = listOf("blue"))
        val trousers = item(cats[6].id, colors = listOf("red", "navy"))
        var opened: String? = null
        compose.setContent { ClosetCategoryItemsScreen(cats[6].id, none, onBack = {}, onOpenItem = { opened = it }) }
        // Only the trousers item is listed: its navy swatch is labelled and the T-Shirts item's
        // blue is absent. Tapping its red swatch opens it.
        waitForText("👖 Hosen")
        compose.onNodeWithContentDescription("Marineblau").assertExists()
        compose.onNodeWithContentDescription("Blau").assertDoesNotExist()
        compose.onNodeWithContentDescription("Rot").performClick()
        assertEquals(trousers, opened)
    }

    @Test
    fun detailShowsTheItemWithWearsAndCostPerWearAndAsksForTheCalendar() {
        val cats = categories()
        // Two initial wears plus one logged wear make three, and 4990 cents over three wears is
        // about 1663 cents.
        val id = item(cats[6].id, cents = 4990, colors = listOf("red", "blue"), wears = 2)
        runBlocking { app.container.wearLogRepository.addItem("2024-05-01", id) }
        var calendar: String? = null
        compose.setContent { ItemDetailScreen(id, none, onBack = {}, onEdit = {}, onAddToCalendar = { calendar = it }) }
        // The initial count is shown as migrated and the logged wear as made in the app.
        waitForText("49,90 €")
        // Robolectric's locale is en-US, so the cost per wear (4990 / 3) has a decimal point.
        for (text in listOf("Hosen", "👖 Hosen", "3× (2 Migration + 1 App)", "16.63 €", "Farben", "Rot", "Blau")) {
            compose.onNodeWithText(text).assertExists()
        }
        // The button lies below the visible area, so the test scrolls to it first.
        compose.onNodeWithText("In Garderobe hinzufügen").performScrollTo().performClick()
        assertEquals(id, calendar)
    }

    @Test
    fun archivingHidesTheItemFromTheClosetAndTheArchivedListShowsIt() {
        val cats = categories()
        val id = item(cats[0].id)
        val archived = ArchivedItemsViewModel(app, app.container)
        // Collecting in the view model's own scope keeps uiState current while the test reads its
        // value outside any screen.
        archived.viewModelScope.launch { archived.uiState.collect {} }
        var back = 0
        compose.setContent { ItemDetailScreen(id, none, onBack = { back++ }, onEdit = {}, onAddToCalendar = {}) }
        // The first load has to finish before an empty list means anything.
        until { !archived.uiState.value.isLoading }
        assertEquals(emptyList<ArchivedItemRow>(), archived.uiState.value.items)
        waitForText("👕 T-Shirts")
        compose.onNodeWithContentDescription("Mehr").performClick()
        // The first tap picks the menu entry and the second confirms in the dialog, whose title is
        // checked in between.
        compose.onNodeWithText("Archivieren").performClick()
        compose.onNodeWithText("Artikel archivieren?").assertExists()
        compose.onNodeWithText("Archivieren").performClick()
        // After archiving, the screen calls onBack and the active list is empty.
        until { back == 1 }
        assertEquals(emptyList<Any>(), runBlocking { repo.observeActive().first() })
        until { archived.uiState.value.items.isNotEmpty() }
        val row = archived.uiState.value.items.single()
        // The row carries the category label with its emoji, and the colours as ColorCode values.
        assertEquals(Triple(id, "👕 T-Shirts", listOf(ColorCode.Red)), Triple(row.item.id, row.categoryLabel, row.colors))
        // The detail screen stays composed, since onBack only counts, and it now marks the item as
        // archived.
        waitForText("Archiviert — nicht in der aktiven Liste")
    }

    @Test
    fun deleteRemovesTheItemAndItsFilesAndGoesBackOnce() {
        val cats = categories()
        val original = photo("original")
        val id = item(cats[0].id, original = original)
        val image = runBlocking { repo.findById(id)!!.imagePath }
        var back = 0
        compose.setContent { ItemDetailScreen(id, none, onBack = { back++ }, onEdit = {}, onAddToCalendar = {}) }
        waitForText("👕 T-Shirts")
        compose.onNodeWithContentDescription("Mehr").performClick()
        compose.onNodeWithText("Löschen").performClick()
        // Waiting for the first back call and then idling gives a second call time to show up,
        // which the check for exactly 1 would catch.
        until { back > 0 }
        compose.waitForIdle()
        assertEquals(1, back)
        assertNull(runBlocking { repo.findById(id) })
        // Both the stored image and the original photo are removed along with the row.
        assertFalse(File(image).exists() || File(original).exists())
    }

    /** The colour swatches in palette order: clickable, no text field, no label but a badge number. */
    private val swatch = SemanticsMatcher("swatch") { node ->
        val c = node.config
        // Excluding text fields and labelled nodes leaves the swatches. A badge's text, if
        // present, is all digits, and a node with no text passes.
        SemanticsActions.OnClick in c && SemanticsActions.SetText !in c && SemanticsProperties.ContentDescription !in c &&
            c.getOrElse(SemanticsProperties.Text) { emptyList() }.all { t -> t.text.all(Char::isDigit) }
    }

    @Test
    fun editRefusesABadPriceThenSavesPriceAndColours() {
        val cats = categories()
        val id = item(cats[0].id, cents = 1990, colors = listOf("red"))
        var saved = 0
        compose.setContent { ItemEditScreen(id, none, onCancel = {}, onSaved = { saved++ }) }
        // 1990 cents are shown as 19,90.
        waitForText("19,90")
        // A malformed price makes the save show an error message instead of storing the item.
        compose.onNodeWithText("19,90").performTextReplacement("1.2.3")
        compose.onNodeWithText("Änderungen übernehmen").performScrollTo().performClick()
        compose.onNodeWithText("Preis ist ungültig (z.B. 29.90)").assertExists()
        compose.onNodeWithText("1.2.3").performTextReplacement("49,5")
        val swatches = compose.onAllNodes(swatch).fetchSemanticsNodes()
        // There is one swatch per ColorCode, in palette order, so ordinal picks the swatch.
        assertEquals(ColorCode.entries.size, swatches.size)
        // Red off, blue on.
        for (code in listOf(ColorCode.Red, ColorCode.Blue)) {
            // Red, the current colour, is turned off and blue turned on, which makes blue the
            // primary colour.
            compose.onAllNodes(swatch)[code.ordinal].performSemanticsAction(SemanticsActions.OnClick)
        }
        compose.onNodeWithText("Primär: Blau").assertExists()
        compose.onNodeWithText("Änderungen übernehmen").performScrollTo().performClick()
        until { saved == 1 }
        // "49,5" is read with the comma as the decimal point, giving 4950 cents.
        assertEquals(4950, runBlocking { repo.findById(id)!!.purchasePriceCents })
        assertEquals(listOf("blue"), runBlocking { repo.findColorsForItem(id).map { it.colorCode } })
    }

    @Test
    fun aMissingItemIdLeavesDetailAndEdit() {
        // Each screen should leave once for an unknown id. Counting one for detail and ten for
        // edit makes 11 the expected total.
        var left = 0
        compose.setContent {
            ItemDetailScreen("missing", none, onBack = { left++ }, onEdit = {}, onAddToCalendar = {})
            ItemEditScreen("missing", none, onCancel = { left += 10 }, onSaved = {})
        }
        until { left == 11 }
    }
}
