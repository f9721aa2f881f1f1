/*
 * Tests the Room DAOs against an in-memory WardrobeDatabase that is built fresh for each test and
 * closed afterwards. Main-thread queries are allowed so the calls can run inside runBlocking. The
 * tests cover category seeding, sort orders, case-insensitive name lookup, and deletes blocked by
 * items that still refer to a row. They also read wear totals from the item_wear_totals view with
 * raw SQL, and check trips with their packing lists and the cascades that follow deletes.
 */
package com.welbeno.wardrobe.data.db

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemColorEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DaoTest {
    private lateinit var db: WardrobeDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext<Context>(), WardrobeDatabase::class.java,
        ).allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    /**
     * Builds a non-custom category with no emoji. The active flag is on unless the test turns it
     * off.
     */
    private fun cat(id: String, name: String, sort: Int, active: Boolean = true) =
        CategoryEntity(id, name, null, sort, active, isCustom = false)

    /**
     * Every item belongs to category c1, which must exist first. Each starts with 3 recorded
     * wears, and its creation and update times are both set to created.
     */
    private fun item(id: String, created: Long) =
        ItemEntity(id, "c1", "$id.png", null, 1000, "EUR", null, "black", null, false, 3, null, created, created)

    /**
     * Reads the item_wear_totals view with raw SQL into a map from item id to total wears.
     */
    private fun wearTotals(): Map<String, Int> =
        db.query("SELECT item_id, total_wears FROM item_wear_totals", null).use { c ->
            buildMap { while (c.moveToNext()) put(c.getString(0), c.getInt(1)) }
        }

    @Test
    fun categoriesSeedSortRenameAndRefuseDeleteWhileUsed() = runBlocking {
        val dao = db.categoryDao()
        // An empty table reports -1, so the next sort position comes out as 0.
        assertEquals(-1, dao.maxSortOrder())
        // c2 has sort 0 but is inactive, which lets the test tell all categories from active ones
        // below.
        dao.seedDefaults(listOf(cat("c1", "Hosen", 1), cat("c2", "Blusen", 0, active = false)))
        dao.seedDefaults(listOf(cat("c9", "Extra", 9))) // table not empty: nothing seeded
        // "HOSEN" matches the existing Hosen regardless of case, so c8 is skipped and only Jacken
        // (c3) is added.
        dao.ensureDefaultsPresent(listOf(cat("c8", "HOSEN", 8), cat("c3", "Jacken", 2)))
        // Ordered by sort value: c2 is 0, c1 is 1 and c3 is 2.
        assertEquals(listOf("c2", "c1", "c3"), dao.observeAll().first().map { it.id })
        assertEquals(listOf("c1", "c3"), dao.observeActive().first().map { it.id })
        assertEquals(2, dao.maxSortOrder())
        // Only the listed ids are reordered, with c3 now ahead of c1. The unlisted c2 still sorts
        // first.
        dao.updateSortOrders(listOf("c3", "c1"))
        assertEquals(listOf("c2", "c3", "c1"), dao.observeAll().first().map { it.id })
        assertEquals("c1", dao.findByNameIgnoreCase("hosen")?.id)
        // excludeId leaves the row itself out, so a category never clashes with its own name.
        assertNull(dao.findByNameIgnoreCase("hosen", excludeId = "c1"))
        dao.update(dao.findById("c1")!!.copy(name = "Röcke", coverPath = "covers/c1.jpg", iconKey = "rock"))
        // The update changed name, cover and icon and kept every other field.
        assertEquals(cat("c1", "Röcke", 1).copy(coverPath = "covers/c1.jpg", iconKey = "rock"), dao.findById("c1"))

        db.itemDao().insert(item("i1", 10))
        // Item i1 refers to c1, so deleting c1 fails with a constraint exception. Deleting the
        // unused c2 succeeds.
        assertTrue(runCatching { dao.deleteById("c1") }.exceptionOrNull() is SQLiteConstraintException)
        dao.deleteById("c2")
        // Sorting first makes the check independent of the order allNames returns.
        assertEquals(listOf("Röcke", "Jacken"), dao.allNames().sorted().reversed())
        assertEquals(2, dao.count())

        val outfitCats = db.outfitCategoryDao()
        // The outfit category DAO follows the same -1 rule when its table is empty.
        assertEquals(-1, outfitCats.maxSortOrder())
        val oc = OutfitCategoryEntity("oc1", "Alltag", null, 0, true, false, "covers/oc1.jpg", "tasche")
        outfitCats.insert(oc)
        assertEquals(oc, outfitCats.findById("oc1"))
        assertEquals(0, outfitCats.maxSortOrder())
    }

    @Test
    fun wearTotalsCountItemAndOutfitLogsAndDeletesCascade() = runBlocking {
        db.categoryDao().insert(cat("c1", "Hosen", 0))
        val items = db.itemDao()
        items.insert(item("i1", 10))
        items.insert(item("i2", 20))
        items.update(items.findById("i2")!!.copy(sortOrder = 4, isArchived = true))
        assertEquals(4, items.findById("i2")!!.sortOrder)
        // Archived i2 is left out of the active list.
        assertEquals(listOf("i1"), items.observeActive().first().map { it.id })
        db.itemColorDao().replaceForItem("i1", listOf(ItemColorEntity("i1", "black", 0), ItemColorEntity("i1", "red", 1)))
        val outfits = db.outfitDao()
        outfits.insertOutfit(OutfitEntity("o1", "Büro", null, "oc1", 1, 1, null))
        // The layout values of an outfit item may be null, as they are for i2.
        outfits.replaceItemsForOutfit(
            "o1", listOf(OutfitItemEntity("o1", "i1", 0, 0.5f, 0.25f, 1f), OutfitItemEntity("o1", "i2", 1, null, null, null)),
        )
        // Counts are keyed by outfit category id. The one outfit is in oc1.
        assertEquals(mapOf("oc1" to 1), outfits.observeOutfitCountsByCategory().first())
        val logs = db.wearLogDao()
        logs.insert(WearLogEntity("w1", "2024-05-01", "i1", null, 1))
        logs.insert(WearLogEntity("w2", "2024-05-02", "i1", null, 2))
        logs.insert(WearLogEntity("w3", "2024-05-03", null, "o1", 3))
        // 3 initial + 2 direct + 1 through the outfit; i2 only through the outfit.
        assertEquals(mapOf("i1" to 6, "i2" to 4), wearTotals())
        // countWears agrees with the view: 3 initial + 2 direct + 1 through the outfit = 6.
        assertEquals(6, items.countWears("i1"))

        // Deleting i1 also removes its colours, its row in the outfit and its direct logs w1 and
        // w2. The outfit's log w3 stays.
        items.deleteById("i1")
        assertEquals(emptyList<ItemColorEntity>(), db.itemColorDao().findForItem("i1"))
        assertEquals(listOf("i2"), outfits.getOutfitItemRows("o1").map { it.itemId })
        assertEquals(listOf("w3"), logs.observeBetween("2024-05-01", "2024-05-31").first().map { it.id })
        // Deleting the outfit removes w3, so i2 falls back to its 3 initial wears.
        outfits.deleteOutfitById("o1")
        assertEquals(emptyList<WearLogEntity>(), logs.observeBetween("2024-05-01", "2024-05-31").first())
        assertEquals(mapOf("i2" to 3), wearTotals())
    }

    @Test
    fun tripsOrderPackRemoveAndCascade() = runBlocking {
        val dao = db.tripDao()
        dao.insertTrip(TripEntity("t1", "Rom", "2024-06-01", "2024-06-07", null, null, 1, 1))
        dao.insertTrip(TripEntity("t2", "Oslo", "2024-08-01", "2024-08-03", null, null, 2, 2))
        // observeAll lists t2 before t1.
        assertEquals(listOf("t2", "t1"), dao.observeAll().first().map { it.id })
        dao.updateTrip(dao.findTripById("t1")!!.copy(name = "Rom & Neapel", notes = "Sonne"))
        assertEquals("Rom & Neapel", dao.observeTripById("t1").first()?.name)

        dao.insertTripItem(TripItemEntity("t1", "x1", "item", false))
        // The same id may be added once as an item and once as an outfit. Only a repeat of the
        // same trip, id and kind is rejected.
        dao.insertTripItem(TripItemEntity("t1", "x1", "outfit", false))
        val duplicate = runCatching { dao.insertTripItem(TripItemEntity("t1", "x1", "item", true)) }
        assertTrue(duplicate.exceptionOrNull() is SQLiteConstraintException)
        // Packing and removing both match on trip, id and kind, so the outfit row is removed while
        // the item row stays and is marked packed.
        dao.setPacked("t1", "x1", "item", true)
        dao.removeTripItem("t1", "x1", "outfit")
        assertEquals(listOf(TripItemEntity("t1", "x1", "item", true)), dao.observeItemsForTrip("t1").first())

        // Deleting the trip also removes its packing rows.
        dao.deleteTripById("t1")
        assertNull(dao.findTripById("t1"))
        assertEquals(emptyList<TripItemEntity>(), dao.observeItemsForTrip("t1").first())
    }
}
