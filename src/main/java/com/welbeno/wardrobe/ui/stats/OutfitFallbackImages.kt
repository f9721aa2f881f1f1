/*
 * Merges outfit-item links with the active items into lists of image paths keyed by outfit id, and
 * re-emits whenever either source flow emits.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.data.repository.ItemRepository
import com.welbeno.wardrobe.data.repository.OutfitRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Image paths of each outfit's active items, keyed by outfit id. */
internal fun observeOutfitFallbackImages(
    outfitRepository: OutfitRepository,
    itemRepository: ItemRepository,
): Flow<Map<String, List<String>>> = combine(
    outfitRepository.observeAllOutfitItems(),
    itemRepository.observeActive(),
) { junctions, items ->
    val imagePathByItemId = items.associate { it.id to it.imagePath }
    // Links whose item is not in the active list are skipped, so an outfit with none left maps to
    // an empty list.
    junctions.groupBy { it.outfitId }
        .mapValues { (_, rows) -> rows.mapNotNull { imagePathByItemId[it.itemId] } }
}
