package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity

/** Split raw assignments into item/outfit ID sets. */
fun splitAssignmentsByRefType(
    assignments: List<TripItemEntity>,
): Pair<Set<String>, Set<String>> {
    // Sets collapse duplicate assignments, so a refId assigned twice appears only once.
    val items = mutableSetOf<String>()
    val outfits = mutableSetOf<String>()
    for (assignment in assignments) {
        // Any refType other than exactly "item" or "outfit" is skipped without error, and the
        // match is case-sensitive.
        when (assignment.refType) {
            "item" -> items += assignment.refId
            "outfit" -> outfits += assignment.refId
        }
    }
    // First holds item IDs, second outfit IDs; [item a, outfit b, item a] gives ({a}, {b}), and an
    // empty list gives two empty sets.
    return items to outfits
}

/** Items not yet in this trip, optionally filtered by category. */
fun availableItemsForTrip(
    allItems: List<ItemEntity>,
    assignedItemIds: Set<String>,
    categoryFilter: String? = null,
): List<ItemEntity> =
    allItems
        .filter { it.id !in assignedItemIds }
        .let { filtered ->
            if (categoryFilter != null) filtered.filter { it.categoryId == categoryFilter }
            else filtered
        }

/** Outfits not yet in this trip. */
fun availableOutfitsForTrip(
    allOutfits: List<OutfitEntity>,
    assignedOutfitIds: Set<String>,
): List<OutfitEntity> =
    allOutfits.filter { it.id !in assignedOutfitIds }

/** Resolve assigned item IDs to full entity instances, skipping unknown IDs. */
fun resolveAssignedItems(
    assignedItemIds: List<String>,
    itemsById: Map<String, ItemEntity>,
): List<ItemEntity> =
    assignedItemIds.mapNotNull { itemsById[it] }

/** Resolve assigned outfit IDs to full entity instances, skipping unknown IDs. */
fun resolveAssignedOutfits(
    assignedOutfitIds: List<String>,
    outfitsById: Map<String, OutfitEntity>,
): List<OutfitEntity> =
    assignedOutfitIds.mapNotNull { outfitsById[it] }
