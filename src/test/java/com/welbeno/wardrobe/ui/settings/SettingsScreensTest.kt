/*
 * Drives the category management screens, the category cover editor sheet and the legal detail
 * screen through Compose semantics on Robolectric, and checks each UI action against what the app
 * database then holds. Each test seeds rows through the DAOs, drives the UI with the helpers add,
 * rename and menu, then polls with until. until idles Compose before every database read so that
 * pending view-model writes land first. The database comes from the application container and is
 * shared by the test and the screens. It is reset after each test rather than closed.
 */
package com.welbeno.wardrobe.ui.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.ui.legal.LegalDetailScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * composeHost() yields a pair: the first part is the JUnit rule that must be registered, and
     * the second is the handle that every interaction below goes through.
     */
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    /**
     * This is the database the application container exposes, so rows the test inserts are the
     * ones the screens read.
     */
    private val db = ApplicationProvider.getApplicationContext<WardrobeApp>().container.database

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /**
     * Snapshot of the item categories in list order: first() blocks the test thread until the
     * flow's first emission.
     */
    private fun categories() = runBlocking { db.categoryDao().observeAll().first() }
    /**
     * Same snapshot for outfit categories.
     */
    private fun outfitCategories() = runBlocking { db.outfitCategoryDao().observeAll().first() }

    // Idling lets the ViewModels' main-thread continuations run between the database reads.
    private fun until(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    /**
     * Matches exact text in the merged tree and only counts nodes, so it neither fails on absence
     * nor on duplicates the way onNodeWithText would; that makes it usable inside polling.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Types the name into the first text field (index 0) and waits until the name is listed and
     * the "Anlegen" button is gone. Callers can fill further fields before calling.
     */
    private fun add(name: String) {
        compose.onNodeWithContentDescription("Kategorie hinzufügen").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(name)
        compose.onNodeWithText("Anlegen").performClick()
        until { shown(name) && !shown("Anlegen") }
    }

    /**
     * Tapping the row opens its edit dialog. performTextReplacement clears the field before
     * writing, whereas performTextInput would append to the old name.
     */
    private fun rename(from: String, to: String) {
        compose.onNodeWithText(from).performScrollTo().performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(to)
        compose.onNodeWithText("Speichern").performClick()
        until { shown(to) && !shown("Speichern") }
    }

    /**
     * Scrolls first because the row's overflow button may lie outside the visible list.
     * onNodeWithText(action) must then match exactly one node. No waiting happens here; callers
     * poll for the effect.
     */
    private fun menu(name: String, action: String) {
        compose.onNodeWithContentDescription("Mehr zu $name").performScrollTo().performClick()
        compose.onNodeWithText(action).performClick()
    }

    @Test
    fun itemCategoriesAddEditHideMoveDragDeleteAndRefusedDelete() {
        // categories().first() would throw on an empty table, so this waits for the seeded
        // categories to exist.
        until { runBlocking { db.categoryDao().count() } > 0 }
        val tshirts = categories().first()
        runBlocking {
            // One item in the first category makes that category "used", which the refused delete
            // at the end depends on.
            db.itemDao().insert(ItemEntity("i1", tshirts.id, "/x.webp", null, 0, "EUR", null, "black", null, false, 0, null, 0L, 0L))
        }
        compose.setContent { CategoryManagementScreen(PaddingValues(), {}) }

        compose.onNodeWithContentDescription("Kategorie hinzufügen").performClick()
        // The emoji goes into the dialog's second field (index 1), and add() then fills the first
        // field with the name.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("🦺")
        add("Westen")
        // New categories are appended, so the last row is checked, and its emoji must have been
        // stored with it.
        until { categories().last().name == "Westen" }
        assertEquals("🦺", categories().last().iconEmoji)
        rename("Westen", "Gilets")
        until { categories().last().name == "Gilets" }

        menu("Gilets", "Ausblenden")
        // Hiding only clears isActive; the row stays in the list.
        until { !categories().last().isActive }
        compose.onNodeWithText("0 Items · ausgeblendet").assertExists()
        menu("Gilets", "Nach oben")
        // "Nach oben" moves the row one place up, from last to second to last.
        until { categories().let { it[it.size - 2].name == "Gilets" } }
        // The handle is looked up in the unmerged tree. The swipe runs 80 dp down from its
        // vertical centre, and the wait below expects Gilets one place lower, back at the end.
        compose.onNodeWithContentDescription("Gilets ziehen", useUnmergedTree = true).performScrollTo()
            .performTouchInput { swipeDown(centerY, centerY + 80.dp.toPx()) }
        until { categories().last().name == "Gilets" }

        menu("Gilets", "Löschen")
        compose.onNodeWithText("Kategorie löschen?").assertExists()
        // With the menu closed, the dialog's confirm button must be the only "Löschen" node, or
        // onNodeWithText fails.
        compose.onNodeWithText("Löschen").performClick()
        until { categories().none { it.name == "Gilets" } }

        // A used category is not deleted; the dialog names its use and offers hiding instead.
        menu("T-Shirts", "Löschen")
        compose.onNodeWithText("„T-Shirts“ wird noch von 1 Item verwendet", substring = true).assertExists()
        compose.onNodeWithText("Ausblenden").performClick()
        // T-Shirts is still the first row, so an inactive first row shows that the dialog hid the
        // category instead of deleting it.
        until { !categories().first().isActive }
    }

    @Test
    fun outfitCategoriesAddEditHideMoveDeleteAndRefusedDeleteMessage() {
        compose.setContent { OutfitCategoryManagementScreen(PaddingValues(), {}) }
        add("Urlaub")
        add("Party")
        // Outfit categories start empty here, so two adds give exactly two rows, in the order they
        // were added.
        until { outfitCategories().size == 2 }
        rename("Urlaub", "Reisen")
        menu("Reisen", "Ausblenden")
        // Renaming keeps the row's position, so the first row is now the hidden "Reisen".
        until { outfitCategories().first().let { it.name == "Reisen" && !it.isActive } }
        compose.onNodeWithText("0 Outfits · ausgeblendet").assertExists()
        menu("Reisen", "Nach unten")
        // "Nach unten" swaps Reisen with the row below it.
        until { outfitCategories().map { it.name } == listOf("Party", "Reisen") }
        menu("Reisen", "Löschen")
        compose.onNodeWithText("Löschen").performClick()
        // Reisen is unused, so the delete goes through and only Party remains.
        until { outfitCategories().size == 1 }

        // Counted unused when asked, used by the time it is confirmed: the refusal's message shows.
        val party = outfitCategories().single()
        menu("Party", "Löschen")
        // The outfit is inserted while the confirm dialog is already open, so the refusal has to
        // come from the delete itself.
        runBlocking { db.outfitDao().insertOutfit(OutfitEntity("o1", "Abend", null, party.id, 0L, 0L, null)) }
        compose.onNodeWithText("Löschen").performClick()
        until { shown("Noch 1 Outfits in dieser Kategorie.") }
        // The refused delete leaves the category in place.
        assertEquals(1, outfitCategories().size)
    }

    @Test
    fun coverEditorSetsAndClearsAPresetIconAndHandsOnAnItemPhoto() {
        until { runBlocking { db.categoryDao().count() } > 0 }
        val dao = db.categoryDao()
        val category = categories().first()
        // The photo's path "/x/i1.webp" is what the pick callback must receive below.
        val photo = ItemEntity("i1", category.id, "/x/i1.webp", null, 0, "EUR", null, "black", null, false, 0, null, 0L, 0L)
        var picked: String? = null
        // Only the two persist callbacks touch the database; the save stubs return null and the
        // delete stub does nothing, so the test exercises only the icon and pick paths. Both
        // persist callbacks rely on findById!! finding the row.
        val actions = CategoryCoverActions(
            saveFromUri = { _, _ -> null },
            saveFromItemPhoto = { _, _ -> null },
            deleteCoverFile = {},
            persistCoverPath = { id, path -> dao.update(dao.findById(id)!!.copy(coverPath = path)) },
            persistIconKey = { id, key -> dao.update(dao.findById(id)!!.copy(iconKey = key)) },
        )
        compose.setContent {
            val scope = rememberCoroutineScope()
            // remember keeps one flow across recompositions. collectAsState starts from the
            // snapshot taken above and then follows the stored row, so current.iconKey reflects
            // each toggle.
            val current by remember { dao.observeAll().map { all -> all.first { it.id == category.id } } }
                .collectAsState(category)
            CategoryCoverEditorSheet(
                cover = CategoryCoverEditorState(current.name, current.coverPath, current.iconKey, current.iconEmoji),
                itemPhotos = listOf(photo),
                onPickGallery = {},
                onPickItemPhoto = { picked = it },
                onIconTapped = { key -> scope.launch { actions.toggleIcon(current.id, key, current.iconKey) } },
                onEmojiChanged = {},
                onReset = {},
                onDismiss = {},
            )
        }
        compose.onNodeWithText("Symbol").performClick()
        compose.onNodeWithText("Hemd").performClick()
        // The preset labelled "Hemd" is stored under the key "hemd".
        until { runBlocking { dao.findById(category.id) }?.iconKey == "hemd" }
        until { shown("Aktuell: Symbol") }
        // A second tap on the current icon clears it.
        compose.onNodeWithText("Hemd").performClick()
        until { runBlocking { dao.findById(category.id) }?.iconKey == null }
        // Picking an item's photo hands on its path and brings the two buttons back.
        compose.onNodeWithText("Bild").performClick()
        compose.onNodeWithText("Foto eines Kleidungsstücks verwenden").performClick()
        // The item photos are the only clickable nodes inside a list that exposes scroll-to-index,
        // so with one photo this matches exactly one node.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).performClick()
        assertEquals("/x/i1.webp", picked)
        // After a pick, the sheet shows the gallery and item-photo buttons again.
        until { shown("Bild aus der Galerie wählen") }
    }

    @Test
    fun unknownLegalDocumentShowsOnlyTheBackButton() {
        // "nope" matches no document: the back button is still shown, but no text containing
        // "Datenschutz" appears.
        compose.setContent { LegalDetailScreen("nope", PaddingValues()) }
        compose.onNodeWithContentDescription("Zurück").assertExists()
        compose.onNodeWithText("Datenschutz", substring = true).assertDoesNotExist()
    }
}
