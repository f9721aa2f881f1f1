/*
 * Checks the pure trip helpers: date bucketing, inclusive day counts, German date-range text and
 * sorting within a bucket. It then checks the packing chain, in which buildPackingItems turns trip
 * assignments into packing items, groupPackingItemsByCategory sorts those into category sections,
 * and computePackingProgress totals the sections.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TripRulesTest {
    private fun trip(id: String, start: String, end: String) = TripEntity(id, id, start, end, null, null, 0L, 0L)
    private fun item(id: String, cat: String) =
        ItemEntity(id, cat, "/x/$id", null, 0, "EUR", null, "black", null, false, 0, null, 0L, 0L)

    @Test
    fun bucketsDaysDatesAndOrder() {
        // Both boundary days are current.
        assertEquals(TripBucket.Upcoming, bucketFor("2025-03-09", "2025-03-10", "2025-03-12"))
        assertEquals(TripBucket.Current, bucketFor("2025-03-10", "2025-03-10", "2025-03-12"))
        assertEquals(TripBucket.Current, bucketFor("2025-03-12", "2025-03-10", "2025-03-12"))
        // The day after the end date is Past.
        assertEquals(TripBucket.Past, bucketFor("2025-03-13", "2025-03-10", "2025-03-12"))
        // Counts are inclusive, so a single-day trip is 1.
        assertEquals(1, computeDaysCount("2025-03-10", "2025-03-10"))
        // 20 to 28 February 2025 is 9 days, plus 15 in March, gives 24.
        assertEquals(24, computeDaysCount("2025-02-20", "2025-03-15"))
        assertEquals("10. März 2025", formatTripDateRange("2025-03-10", "2025-03-10"))
        // Within one month, the month and year are written only once.
        assertEquals("10. – 12. März 2025", formatTripDateRange("2025-03-10", "2025-03-12"))
        assertEquals("28. Februar – 2. März 2025", formatTripDateRange("2025-02-28", "2025-03-02"))
        // Across a year change, both dates are written in full.
        assertEquals("30. Dezember 2025 – 2. Januar 2026", formatTripDateRange("2025-12-30", "2026-01-02"))
        // Unparsable dates are joined unchanged.
        assertEquals("x – y", formatTripDateRange("x", "y"))
        val a = trip("a", "2025-01-01", "2025-01-05")
        val b = trip("b", "2025-02-01", "2025-02-03")
        assertEquals(listOf(a, b), sortInBucket(TripBucket.Upcoming, listOf(b, a)))
        // Upcoming trips run by ascending start date, and past trips are in reverse order.
        assertEquals(listOf(b, a), sortInBucket(TripBucket.Past, listOf(a, b)))
    }

    @Test
    fun packingItemsSourcesGroupsAndProgress() {
        // d's category "gone" is missing from the category list used later.
        val items = listOf(item("a", "tops"), item("b", "shoes"), item("c", "tops"), item("d", "gone")).associateBy { it.id }
        val outfits = listOf("o1", "o2").associateWith { OutfitEntity(it, "Outfit $it", null, null, 0L, 0L, null) }
        // Each row gives the trip, the target id, the target kind and the packed flag.
        val assignments = listOf(
            TripItemEntity("t", "o1", "outfit", false),
            TripItemEntity("t", "o2", "outfit", false),
            TripItemEntity("t", "a", "item", true),
            TripItemEntity("t", "unknown", "outfit", false),
            TripItemEntity("t", "missing", "item", false),
        )
        // Member item ids per outfit; b belongs to both outfits.
        val byOutfit = mapOf("o1" to listOf("a", "b"), "o2" to listOf("b", "c", "d"))
        val packing = buildPackingItems(assignments, outfits, byOutfit, items)
        // The direct row's packed flag wins over the outfit's default; unknown outfits and items drop out.
        assertEquals(listOf("a", "b", "c", "d"), packing.map { it.item.id })
        // Only a is packed, through its direct row.
        assertEquals(listOf(true, false, false, false), packing.map { it.isPacked })
        assertEquals(
            listOf(PackingSource.ViaOutfit("o1", "Outfit o1"), PackingSource.Direct),
            packing[0].sources,
        )
        // b lists both outfits as sources, in assignment order.
        assertEquals(listOf("o1", "o2"), packing[1].sources.map { (it as PackingSource.ViaOutfit).outfitId })

        val categories = listOf("shoes", "tops", "empty").map { CategoryEntity(it, it, null, 0, true, false) }
        val sections = groupPackingItemsByCategory(packing, categories)
        // Category order is kept; a category without items and items of an unlisted category are left out.
        assertEquals(listOf("shoes" to listOf("b"), "tops" to listOf("a", "c")), sections.map { s -> s.category.id to s.items.map { it.item.id } })
        // tops holds a (packed) and c, so 1 of 2; shoes holds only b, so 0 of 1.
        assertEquals(listOf(0 to 1, 1 to 2), sections.map { it.packedCount to it.totalCount })
        val progress = computePackingProgress(sections)
        // d lies outside every section, so the total is 3, not 4.
        assertEquals(PackingProgress(1, 3), progress)
        assertFalse(progress.isComplete)
        // No sections gives an empty progress, and an empty progress is never complete.
        assertTrue(computePackingProgress(emptyList()).let { it.isEmpty && !it.isComplete })
    }
}
