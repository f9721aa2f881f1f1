/*
 * Holds one immutable snapshot of the outfit builder screen and derives totals and drawable items
 * from it on every read. Each derived property walks selectedItemIds in order and looks ids up in
 * itemsById, so any id missing from that map silently drops out.
 */
package com.welbeno.wardrobe.ui.outfits

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.repository.OutfitItemLayout

data class OutfitBuilderUiState(
    val isEditMode: Boolean = false,
    val name: String = "",
    val selectedCategoryId: String? = null,
    val selectedItemIds: List<String> = emptyList(),
    val composerLayout: Map<String, OutfitItemLayout> = emptyMap(),
    val availableOutfitCategories: List<OutfitCategoryEntity> = emptyList(),
    val itemCategories: List<CategoryEntity> = emptyList(),
    val itemsById: Map<String, ItemEntity> = emptyMap(),
    val itemsByItemCategoryId: Map<String, List<ItemEntity>> = emptyMap(),
    val pickerVisible: Boolean = false,
    val pickerCategoryFilter: String? = null,
    val phase: BuilderPhase = BuilderPhase.Idle,
    val error: BuilderError? = null,
    val initialLoadDone: Boolean = false,
) {
    /**
     * Sums as Long; an id missing from itemsById or with a null price adds 0, so prices of 1500
     * and null total 1500.
     */
    val totalCents: Long
        get() = selectedItemIds.sumOf { (itemsById[it]?.purchasePriceCents ?: 0).toLong() }

    val selectedItems: List<ItemEntity>
        get() = selectedItemIds.mapNotNull { itemsById[it] }

    val composerItems: List<ComposerItem>
        get() = selectedItemIds.mapNotNull { id ->
            val item = itemsById[id] ?: return@mapNotNull null
            // An item also needs a composerLayout entry to be drawn; without one it is skipped.
            val layout = composerLayout[id] ?: return@mapNotNull null
            ComposerItem(id, item.imagePath, layout.posX, layout.posY, layout.scale)
        }
}
