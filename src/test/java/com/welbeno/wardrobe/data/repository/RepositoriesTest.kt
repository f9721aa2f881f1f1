/*
 * Each test builds a WardrobeContainer on the application context and drives its repositories the
 * way the app does. Results are checked through the repositories' own finders and flows, and
 * through the DAOs on c.database where no repository read exists. Setup closes the
 * WardrobeDatabase singleton before building the container, and teardown closes it again, so a
 * test never reuses another test's open instance. Outcomes arrive as sealed results, booleans or a
 * thrown IllegalArgumentException. The tests check each kind, including the not-found and
 * duplicate paths.
 */
package com.welbeno.wardrobe.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The repositories as the app's container builds them, on its database file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {
    /**
     * Built anew in open before every test.
     */
    private lateinit var c: WardrobeContainer

    @Before
    fun open() {
        WardrobeDatabase.close()
        c = WardrobeContainer(ApplicationProvider.getApplicationContext())
    }

    @After
    fun close() = WardrobeDatabase.close()

    /**
     * Any result other than Created makes the cast throw, which fails the test at the call site.
     */
    private suspend fun category(name: String) =
        (c.categoryRepository.createCustom(name, "👕") as CategoryOpResult.Created).id

    /**
     * A blank note and a negative initial wear count go in on purpose. The first test shows they
     * are stored as null and 0.
     */
    private suspend fun item(categoryId: String, vararg colors: String) = c.itemRepository.createItem(
        imagePath = "/x/items/a.webp", categoryId = categoryId, purchasePriceCents = 2990,
        colorCodes = colors.toList(), purchaseDate = null, notes = " ", initialWearCount = -2,
        initialLastWornDate = null,
    )

    @Test
    fun itemCreateEditArchiveDeleteWithColours() = runBlocking {
        val items = c.itemRepository
        val cat = category("Hosen")
        // The repeated "blue" is dropped. The first colour becomes the item's colorCode, and the
        // stored colours get sort orders 0 and 1 in the order they were first seen.
        val id = item(cat, "blue", "red", "blue")
        val created = items.findById(id)!!
        assertEquals(listOf("blue", null, null, 0, null), listOf(created.colorCode, created.originalImagePath, created.notes, created.initialWearCount, created.purchaseDate))
        assertEquals(listOf("blue" to 0, "red" to 1), items.findColorsForItem(id).map { it.colorCode to it.sortOrder })
        // Creating an item with no colour throws IllegalArgumentException. runCatching turns the
        // exception into a value the test can check instead of failing.
        assertTrue(runCatching { item(cat) }.exceptionOrNull() is IllegalArgumentException)

        // The arguments are item id, category, price in cents, colours, purchase date, notes,
        // initial wears and last-worn date. True means the row existed. The image path is not
        // among the arguments and stays as created.
        assertTrue(items.updateItem(id, cat, 1000, listOf("green"), "2024-03-01", "Lieblingshose", 4, "2024-05-01"))
        val edited = items.findById(id)!!
        assertEquals(listOf("green", "2024-03-01", "Lieblingshose", 4, "/x/items/a.webp"), listOf(edited.colorCode, edited.purchaseDate, edited.notes, edited.initialWearCount, edited.imagePath))
        // The colour list is replaced, not merged.
        assertEquals(listOf("green"), items.findColorsForItem(id).map { it.colorCode })
        assertFalse(items.updateItem("nope", cat, 1, listOf("green"), null, null, 0, null))

        val other = item(cat, "black")
        // Archiving moves the item from the active flow to the archived flow, while observeAll
        // keeps both. That flow's order is not checked, hence the set.
        assertTrue(items.setArchived(id, true))
        assertEquals(listOf(other), items.observeActive().first().map { it.id })
        assertEquals(listOf(id), items.observeArchived().first().map { it.id })
        assertEquals(setOf(id, other), items.observeAll().first().map { it.id }.toSet())

        // Only the first delete finds the row, and the item's colour rows go with it.
        assertTrue(items.delete(id))
        assertFalse(items.delete(id))
        assertEquals(listOf(other), items.observeAll().first().map { it.id })
        assertEquals(emptyList<Any>(), items.findColorsForItem(id))
    }

    @Test
    fun categoriesNamesHideReorderAndDeleteBlockedWhileUsed() = runBlocking {
        val cats = c.categoryRepository
        val hosen = category("Hosen")
        val jacken = category(" Jacken ")
        // The name check ignores case and surrounding spaces. The result carries the stored name,
        // not the one asked for.
        assertEquals(CategoryOpResult.DuplicateName("Hosen"), cats.createCustom(" hosen", ""))
        assertEquals(CategoryOpResult.BlankName, cats.createCustom("  ", ""))
        // A category may be renamed to a case variant of its own name. Its emoji is trimmed, as
        // the findById check shows.
        assertEquals(CategoryOpResult.Ok, cats.rename(hosen, "HOSEN", " 👖 "))
        assertEquals(CategoryOpResult.DuplicateName("HOSEN"), cats.rename(jacken, "Hosen", ""))
        assertEquals(CategoryOpResult.NotFound, cats.rename("nope", "X", ""))
        assertEquals(listOf("HOSEN", "👖"), cats.findById(hosen)!!.let { listOf(it.name, it.iconEmoji) })
        // An inactive category leaves observeActive but stays in observeAll, which follows the
        // order given to reorder.
        assertEquals(CategoryOpResult.Ok, cats.setActive(jacken, false))
        assertEquals(listOf(hosen), cats.observeActive().first().map { it.id })
        cats.reorder(listOf(jacken, hosen))
        assertEquals(listOf(jacken, hosen), cats.observeAll().first().map { it.id })

        // An archived item still counts as a use. delete reports how many items block it and
        // leaves the category in place.
        val id = item(hosen, "blue")
        c.itemRepository.setArchived(id, true)
        assertEquals(CategoryOpResult.BlockedByItems(1), cats.delete(hosen))
        assertEquals(CategoryOpResult.Ok, cats.delete(jacken))
        assertEquals(CategoryOpResult.NotFound, cats.delete(jacken))

        val oc = c.outfitCategoryRepository
        // The seeded defaults include "Alltag". It is found by name, since its id is not known
        // here.
        oc.seedDefaultsIfEmpty()
        val alltag = oc.observeAll().first().first { it.name == "Alltag" }.id
        assertEquals(OutfitCategoryOpResult.DuplicateName("Alltag"), oc.createCustom("ALLTAG", ""))
        val reise = (oc.createCustom("Reise", "🧳") as OutfitCategoryOpResult.Created).id
        assertEquals(OutfitCategoryOpResult.Ok, oc.rename(reise, "Urlaub", ""))
        assertEquals(OutfitCategoryOpResult.Ok, oc.setActive(reise, false))
        assertFalse(reise in oc.observeActive().first().map { it.id })
        oc.reorder(listOf(reise, alltag))
        // Only the first two are checked, because the seeded defaults follow them.
        assertEquals(listOf(reise, alltag), oc.observeAll().first().take(2).map { it.id })
        c.outfitRepository.createOutfit("Büro", alltag, emptyList())
        // An outfit in the category blocks its deletion, the same way items block item categories.
        assertEquals(OutfitCategoryOpResult.BlockedByOutfits(1), oc.delete(alltag))
        assertEquals(OutfitCategoryOpResult.Ok, oc.delete(reise))
    }

    @Test
    fun outfitCreateAndUpdateWithLayoutAndCover() = runBlocking {
        val outfits = c.outfitRepository
        val cat = category("Hosen")
        val (a, b) = item(cat, "blue") to item(cat, "red")
        // A blank name is refused before any row is written.
        assertEquals(OutfitOpResult.BlankName, outfits.createOutfit(" ", null, listOf(a)))
        val layout = mapOf(a to OutfitItemLayout(0.5f, 0.25f, 1.5f))
        // The name is trimmed and the repeated a is dropped, keeping its first position. Only a
        // has a layout, so getLayoutByItemId returns just the map that went in.
        val id = (outfits.createOutfit(" Büro ", null, listOf(a, b, a), layoutByItemId = layout) as OutfitOpResult.Created).id
        assertEquals(listOf("Büro", null, null), outfits.findById(id)!!.let { listOf(it.name, it.categoryId, it.coverPath) })
        assertEquals(layout, outfits.getLayoutByItemId(id))
        assertEquals(listOf(a, b), c.database.outfitDao().getOutfitItemRows(id).map { it.itemId })
        // Reordering changes sort_order only; the stored layout stays.
        assertEquals(OutfitOpResult.Ok, outfits.reorderItems(id, listOf(b, a)))
        assertEquals(listOf(b, a), c.database.outfitDao().getOutfitItemRows(id).map { it.itemId })
        assertEquals(layout, outfits.getLayoutByItemId(id))

        val moved = mapOf(b to OutfitItemLayout(0.1f, 0.9f, 0.5f))
        assertEquals(OutfitOpResult.Ok, outfits.updateOutfit(id, "Büro 2", "oc1", listOf(b), layoutByItemId = moved, coverPath = "/c/$id.webp"))
        // Leaving coverPath out keeps the cover set by the previous call, as the findById check
        // shows.
        assertEquals(OutfitOpResult.Ok, outfits.updateOutfit(id, "Büro 2", "oc1", listOf(b), layoutByItemId = moved))
        assertEquals(listOf("Büro 2", "oc1", "/c/$id.webp"), outfits.findById(id)!!.let { listOf(it.name, it.categoryId, it.coverPath) })
        // The item rows are replaced as a whole: b alone, at sort order 0, with the new layout.
        assertEquals(listOf(OutfitItemEntity(id, b, 0, 0.1f, 0.9f, 0.5f)), c.database.outfitDao().getOutfitItemRows(id))
        assertEquals(OutfitOpResult.NotFound, outfits.updateOutfit("nope", "X", null, emptyList()))
    }

    @Test
    fun wearLogAddRemoveAndWornDates() = runBlocking {
        val logs = c.wearLogRepository
        val cat = category("Hosen")
        val (a, b) = item(cat, "blue") to item(cat, "red")
        val outfit = (c.outfitRepository.createOutfit("Büro", null, listOf(a)) as OutfitOpResult.Created).id
        // A second log of the same item on the same day is refused and reported as false. Outfits
        // behave the same way.
        assertTrue(logs.addItem("2024-03-01", a))
        assertFalse(logs.addItem("2024-03-01", a))
        assertTrue(logs.addItem("2024-03-01", b))
        assertTrue(logs.addOutfit("2024-03-05", outfit))
        assertFalse(logs.addOutfit("2024-03-05", outfit))
        assertTrue(logs.addOutfit("2025-01-01", outfit))
        // Adding and then removing a log leaves that day empty for b.
        logs.addItem("2024-03-07", b)
        logs.removeItem("2024-03-07", b)

        // a's worn dates include the day its outfit was logged, in ascending order within the
        // inclusive range. b is not in the outfit and has only its own day.
        assertEquals(listOf("2024-03-01", "2024-03-05"), logs.observeItemWornDates(a, "2024-01-01", "2024-12-31").first())
        assertEquals(listOf("2024-03-01"), logs.observeItemWornDates(b, "2024-01-01", "2024-12-31").first())
        assertEquals(listOf("2024-03-05"), logs.observeOutfitWornDates(outfit, "2024-01-01", "2024-12-31").first())
        // Removing the outfit log also drops that day from a's dates, since a reached that day
        // only through the outfit.
        logs.removeOutfit("2024-03-05", outfit)
        assertEquals(listOf("2024-03-01"), logs.observeItemWornDates(a, "2024-01-01", "2024-12-31").first())
        assertEquals(listOf("2025-01-01"), logs.observeOutfitWornDates(outfit, "2025-01-01", "2025-12-31").first())
    }

    @Test
    fun tripCreateAssignPackAndUnpack() = runBlocking {
        val trips = c.tripRepository
        // An end date before the start date is refused as InvalidRange.
        assertEquals(TripOpResult.InvalidRange, trips.createTrip("Rom", "2024-06-07", "2024-06-01"))
        assertEquals(TripOpResult.BlankName, trips.createTrip(" ", "2024-06-01", "2024-06-07"))
        val id = (trips.createTrip(" Rom ", "2024-06-01", "2024-06-07") as TripOpResult.Created).id
        assertEquals(TripOpResult.Ok, trips.updateTrip(id, "Rom", "2024-06-01", "2024-06-09", notes = "Sonne"))
        assertEquals("2024-06-09", trips.findById(id)!!.endDate)
        // Only "item" and "outfit" are accepted as reference types.
        assertTrue(runCatching { trips.addAssignment(id, "x", "shoe") }.exceptionOrNull() is IllegalArgumentException)
        // These ids are not checked against items or outfits; trip_items refers only to its trip.
        trips.addAssignment(id, "i1", "item")
        trips.addAssignment(id, "o1", "outfit")
        trips.setItemPacked(id, "i1", true)
        // Packing twice leaves a single row.
        trips.setItemPacked(id, "i1", true)
        trips.setItemPacked(id, "i2", true) // reached through an outfit: gets a row of its own
        // Unpacking keeps the row with isPacked false rather than removing it.
        trips.setItemPacked(id, "i2", false)
        trips.setPacked(id, "o1", "outfit", true)
        // Removing the outfit's assignment removes its row, packed or not, which leaves the two
        // item rows.
        trips.removeAssignment(id, "o1", "outfit")
        assertEquals(
            setOf(TripItemEntity(id, "i1", "item", true), TripItemEntity(id, "i2", "item", false)),
            trips.observeAssignmentsForTrip(id).first().toSet(),
        )
        // Once the trip is deleted, a second delete reports NotFound.
        assertEquals(TripOpResult.Ok, trips.deleteTrip(id))
        assertNull(trips.findById(id))
        assertEquals(TripOpResult.NotFound, trips.deleteTrip(id))
    }
}
