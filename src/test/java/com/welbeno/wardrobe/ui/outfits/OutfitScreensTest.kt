/*
 * Exercises the outfit screens against the app's real database and repositories. Each test fills
 * them through the container, before or after setting content. Helpers create items with photo
 * files, custom categories and outfits. waitFor alternates real sleeps with draining Compose,
 * because the repositories work off the main thread. Navigation callbacks are captured in local
 * variables or lists and asserted together with what the repositories hold afterwards. The last
 * test calls the naming, price and layout helpers directly.
 */
package com.welbeno.wardrobe.ui.outfits

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.defaults.autoOutfitName
import com.welbeno.wardrobe.data.defaults.copyOutfitName
import com.welbeno.wardrobe.data.repository.OutfitCategoryOpResult
import com.welbeno.wardrobe.data.repository.OutfitItemLayout
import com.welbeno.wardrobe.data.repository.OutfitOpResult
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The outfit screens on the app's database, filled by each test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp")
class OutfitScreensTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    private val app: WardrobeApp get() = ApplicationProvider.getApplicationContext()
    private val container get() = app.container

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** One item per price in the first seeded category, each with a real photo file. */
    private fun items(vararg cents: Int): List<String> {
        // Categories are seeded asynchronously, and every item goes into the first active one.
        waitFor { runBlocking { container.database.categoryDao().count() } > 0 }
        return runBlocking {
            val cat = container.categoryRepository.observeActive().first().first().id
            // Files are named item0.png, item1.png and so on, each a 40×80 blue picture. The
            // created ids are returned in the order of the prices.
            cents.mapIndexed { i, price ->
                val file = File(app.filesDir, "item$i.png")
                val photo = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
                container.itemRepository.createItem(
                    imagePath = file.path, categoryId = cat, purchasePriceCents = price, colorCodes = listOf("blue"),
                    purchaseDate = null, notes = null, initialWearCount = 0, initialLastWornDate = null,
                )
            }
        }
    }

    /**
     * The cast throws for any result other than Created, which fails the test during setup.
     */
    private suspend fun category(name: String) =
        (container.outfitCategoryRepository.createCustom(name, "👔") as OutfitCategoryOpResult.Created).id

    private suspend fun outfit(name: String, categoryId: String?, itemIds: List<String> = emptyList()) =
        (container.outfitRepository.createOutfit(name, categoryId, itemIds) as OutfitOpResult.Created).id

    /** Robolectric's clock is fake: each try lets real time pass for the IO threads, then runs the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // At most 400 tries with a 25 ms sleep each, about ten seconds of real time, before
        // failing.
        repeat(400) { if (condition()) return; Thread.sleep(25); compose.waitForIdle() }
        fail("condition not met")
    }

    private fun waitForText(text: String) =
        waitFor { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun tabListsCategoriesWithCountsAndTheUnsortedBucket() {
        var opened: String? = null
        compose.setContent { OutfitsCategoriesScreen(PaddingValues(), {}, { opened = it }) }
        // Before any outfit exists, the empty-state prompt is shown.
        compose.onNodeWithText("Stelle aus deinen Teilen dein erstes Outfit zusammen.").assertIsDisplayed()
        val office = runBlocking {
            val office = category("Büro")
            val sport = category("Sport")
            category("Party")
            // Büro gets two outfits and Sport one. D has no category and so counts toward the
            // unsorted bucket, while Party stays empty.
            listOf("A" to office, "B" to office, "C" to sport, "D" to null).forEach { (name, cat) -> outfit(name, cat) }
            office
        }
        waitForText("2 Outfits")
        // Exactly two labels read "1 Outfit": Sport and the unsorted bucket.
        compose.onAllNodesWithText("1 Outfit").assertCountEquals(2)
        compose.onNodeWithText("📦 Unsortiert").assertIsDisplayed()
        // A category without outfits is not listed.
        compose.onNodeWithText("Party", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Büro", substring = true).performClick()
        assertEquals(office, opened)
    }

    @Test
    fun categoryPageOpensOnItsCategoryAndListsItsOutfits() {
        // Montag sits in another category, so the page has to leave it out.
        val (sport, run) = runBlocking {
            outfit("Montag", category("Büro"))
            val sport = category("Sport")
            sport to outfit("Laufen", sport)
        }
        var opened: String? = null
        var preset: String? = null
        compose.setContent { OutfitCategoryDetailScreen(sport, PaddingValues(), {}, { opened = it }, { preset = it }) }
        waitForText("Laufen")
        compose.onNodeWithText("Sport", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Montag").assertDoesNotExist()
        compose.onNodeWithText("Laufen").performClick()
        compose.onNodeWithContentDescription("Outfit erstellen").performClick()
        // The outfit click hands back the outfit's id, and the create button hands back the page's
        // category as a preset.
        assertEquals(listOf(run, sport), listOf(opened, preset))
    }

    @Test
    fun builderCreatesAnOutfitWithItsCoverAndEditsIt() {
        // 19,90 € plus 45,00 € makes the expected total of 64,90 €.
        val (first, second) = items(1990, 4500)
        val office = runBlocking { category("Büro") }
        var editId by mutableStateOf<String?>(null)
        var saved = 0
        compose.setContent {
            val id = editId
            // With no id the builder creates a new outfit preset to Büro. Setting editId
            // recomposes into edit mode with a view model keyed by that id, distinct from the one
            // used for creating.
            if (id == null) OutfitBuilderScreen(null, office, PaddingValues(), {}, { saved++ })
            else OutfitBuilderScreen(id, null, PaddingValues(), {}, { saved++ },
                viewModel(key = id, factory = OutfitBuilderViewModel.factory(id, null)))
        }
        // Saving without a name is refused with a message.
        compose.onNodeWithText("Speichern").performClick()
        compose.onNodeWithText("Bitte gib einen Namen ein").assertIsDisplayed()
        compose.onNodeWithText("Name").performTextInput("Büro-Look")
        repeat(2) {
            compose.onNodeWithText("Hinzufügen").performClick()
            // Each round opens the picker and takes the first clickable entry of its scrollable
            // list. Since both ids end up picked, the second round's first entry is the other
            // item.
            compose.onAllNodes(hasClickAction() and hasParent(hasScrollToIndexAction()))[0].performClick()
        }
        compose.onNodeWithText("Gesamt: 64,90 €").assertIsDisplayed()
        compose.onNodeWithText("Speichern").performClick()
        waitFor { saved == 1 }
        val created = runBlocking { container.outfitRepository.observeAll().first().single() }
        assertEquals(listOf("Büro-Look", office), listOf(created.name, created.categoryId))
        val picked = itemsOf(created.id)
        assertEquals(setOf(first, second), picked.toSet())
        // Saving also writes a cover picture file.
        assertTrue(File(created.coverPath!!).exists())

        editId = created.id
        waitForText("Büro-Look")
        compose.onNodeWithText("Outfit bearbeiten").assertIsDisplayed()
        // The name field now holds the stored name, which is replaced.
        compose.onNodeWithText("Büro-Look").performTextReplacement("Freitag")
        compose.onAllNodesWithContentDescription("Teil entfernen")[0].performClick()
        compose.onNodeWithText("Speichern").performClick()
        waitFor { saved == 2 }
        assertEquals("Freitag", runBlocking { container.outfitRepository.findById(created.id) }!!.name)
        // Removing the first entry leaves only the second picked item.
        assertEquals(listOf(picked[1]), itemsOf(created.id))
    }

    private fun itemsOf(outfitId: String) =
        runBlocking { container.outfitRepository.observeItemsInOutfit(outfitId).first().map { it.id } }

    @Test
    fun detailShowsItemsAndTotalAndDeletesAfterConfirming() {
        val ids = items(1990, 4500)
        val (id, cover) = runBlocking {
            val id = outfit("Sonntag", null, ids)
            // A blank 8×10 cover is stored and linked, so that deleting the outfit can be seen to
            // remove its file.
            val cover = container.outfitCoverStorage.saveCover(id, Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888))
            container.outfitRepository.setCoverPath(id, cover)
            id to cover
        }
        val calls = mutableListOf<String>()
        compose.setContent {
            OutfitDetailScreen(id, PaddingValues(), { calls += "back" }, { calls += "edit $it" },
                { calls += "item $it" }, { calls += "calendar $it" }, { calls += "deleted" })
        }
        // The total appears once the outfit and its items have loaded.
        waitForText("64,90 €")
        compose.onNodeWithText("19,90 €").assertIsDisplayed()
        // Tapping the second item's price opens that item.
        compose.onNodeWithText("45,00 €").performClick()
        compose.onNodeWithText("Im Kalender eintragen").performClick()
        compose.onNodeWithContentDescription("Outfit bearbeiten").performClick()
        compose.onNodeWithContentDescription("Outfit löschen").performClick()
        // Cancelling the confirmation keeps the outfit.
        compose.onNodeWithText("Abbrechen").performClick()
        assertNotNull(runBlocking { container.outfitRepository.findById(id) })
        compose.onNodeWithContentDescription("Outfit löschen").performClick()
        compose.onNodeWithText("Löschen").performClick()
        waitFor { "deleted" in calls }
        assertNull(runBlocking { container.outfitRepository.findById(id) })
        // Deleting also removes the cover file.
        assertFalse(File(cover).exists())
        compose.waitForIdle()
        // The vanished outfit does not also call onBack, which would leave a second screen.
        assertEquals(listOf("item ${ids[1]}", "calendar $id", "edit $id", "deleted"), calls)
    }

    @Test
    fun outfitNamingPricesAndDefaultLayouts() {
        // Noon of 5 March 2024 in the system zone, which the name shows as day.month.year.
        val noon = LocalDate.of(2024, 3, 5).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals("Outfit vom 05.03.2024", autoOutfitName(noon))
        // The expected names are trimmed, and " (Kopie)" is added to "A" but not to names that
        // already end with it.
        assertEquals(
            listOf("A (Kopie)", "A (Kopie)", "A (Kopie) (Kopie)"),
            listOf("A", " A (Kopie) ", "A (Kopie) (Kopie)").map(::copyOutfitName),
        )
        // Five cents are shown as 0,05 €, with the leading zero.
        assertEquals(listOf("12,34 €", "0,05 €"), listOf(1234L, 5L).map(::formatEuroCents))

        val stored = mapOf("a" to OutfitItemLayout(0.1f, 0.2f, 2f))
        val merge = OutfitBuilderViewModel.Companion::mergeWithDefaults
        // Stored layouts for ids not in the list are dropped, so an empty list gives an empty map.
        assertEquals(emptyMap<String, OutfitItemLayout>(), merge(emptyList(), stored))
        assertEquals(stored, merge(listOf("a"), stored))
        // "a" keeps its stored layout, and the five other ids get defaults at scale 1.
        val merged = merge(listOf("a", "b", "c", "d", "e", "f"), stored)
        assertEquals(stored["a"], merged["a"])
        // b, the first id without a stored layout, gets x 1/6 and y 1/4. f, the fifth, gets x 1/2
        // and y 3/4. These are cell centres of a grid three across and two down.
        assertEquals(OutfitItemLayout(0.5f / 3, 0.25f, 1f), merged["b"])
        assertEquals(OutfitItemLayout(0.5f, 0.75f, 1f), merged["f"])
    }
}
