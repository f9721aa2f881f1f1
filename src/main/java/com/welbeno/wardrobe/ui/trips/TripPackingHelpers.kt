/*
 * Turns a trip's raw assignments into a packing checklist: buildPackingItems merges direct item
 * assignments with the items of assigned outfits, groupPackingItemsByCategory splits those into
 * sections in the given category order, and computePackingProgress totals the sections. Each step
 * returns new lists.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity

/**
 * Build the (item, packed, sources) list from raw assignments + persisted
 * outfit→items mapping + DB items. Pure function.
 */
fun buildPackingItems(
  assignments: List<TripItemEntity>,
  outfitsById: Map<String, OutfitEntity>,
  outfitItemIdsByOutfitId: Map<String, List<String>>,
  itemsById: Map<String, ItemEntity>,
): List<PackingItem> {
  // Builds up sources per item id across direct + outfit assignments.
  val sourcesByItemId = mutableMapOf<String, MutableList<PackingSource>>()
  // There is one flag per item, and a direct assignment sets it whatever the order: outfit O
  // holding A and B plus a packed direct A gives A packed, with sources [Direct, ViaOutfit(O)],
  // and B unpacked.
  val packStatusByItemId = mutableMapOf<String, Boolean>()

  for (assignment in assignments) {
    // Other refTypes are ignored; a repeated direct assignment adds Direct again, and the last
    // one's isPacked wins.
    when (assignment.refType) {
      "item" -> {
        sourcesByItemId.getOrPut(assignment.refId) { mutableListOf() } += PackingSource.Direct
        packStatusByItemId[assignment.refId] = assignment.isPacked
      }
      "outfit" -> {
        // An outfit missing from outfitsById adds nothing.
        val outfit = outfitsById[assignment.refId] ?: continue
        val itemIds = outfitItemIdsByOutfitId[assignment.refId].orEmpty()
        for (itemId in itemIds) {
          sourcesByItemId.getOrPut(itemId) { mutableListOf() } +=
            PackingSource.ViaOutfit(outfit.id, outfit.name)
          // Items reached only through an outfit default to unpacked;
          // a direct assignment's packed state is kept.
          packStatusByItemId.putIfAbsent(itemId, false)
        }
      }
    }
  }

  // Ids missing from itemsById are dropped.
  return sourcesByItemId.mapNotNull { (itemId, sources) ->
    val item = itemsById[itemId] ?: return@mapNotNull null
    PackingItem(
      item = item,
      isPacked = packStatusByItemId[itemId] ?: false,
      sources = sources.toList(),
    )
  }.sortedBy { it.item.id }
}

fun groupPackingItemsByCategory(
  items: List<PackingItem>,
  categoriesInOrder: List<CategoryEntity>,
): List<PackingSection> {
  if (items.isEmpty()) return emptyList()
  val byCategoryId = items.groupBy { it.item.categoryId }
  // Items whose categoryId matches no listed category are left out of every section, and so out of
  // progress.
  return categoriesInOrder.mapNotNull { cat ->
    val catItems = byCategoryId[cat.id] ?: return@mapNotNull null
    if (catItems.isEmpty()) return@mapNotNull null
    PackingSection(
      category = cat,
      items = catItems,
      packedCount = catItems.count { it.isPacked },
      totalCount = catItems.size,
    )
  }
}

/**
 * No sections give 0 of 0.
 */
fun computePackingProgress(sections: List<PackingSection>): PackingProgress {
  val packed = sections.sumOf { it.packedCount }
  val total = sections.sumOf { it.totalCount }
  return PackingProgress(packedCount = packed, totalCount = total)
}
