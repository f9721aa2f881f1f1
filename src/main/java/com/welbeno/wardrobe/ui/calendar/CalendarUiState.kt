/*
 * Holds the calendar screen's state for one month and derives per-day views from it by joining the
 * month's wear logs with the item, outfit and outfit-membership maps. previewsByDate builds one
 * thumbnail per date, selectedDayEntries resolves the selected day's logs into entries, and the
 * two picker lists leave out what that day already has. The derived values are getters recomputed
 * from the constructor fields on every access, so changes come from copying the state with new
 * logs or maps.
 */
package com.welbeno.wardrobe.ui.calendar

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import java.time.LocalDate
import java.time.YearMonth

data class CalendarUiState(
    val currentMonth: YearMonth = YearMonth.now(),
    val today: LocalDate = LocalDate.now(),
    val monthLogs: List<WearLogEntity> = emptyList(),
    val itemsById: Map<String, ItemEntity> = emptyMap(),
    /** Items grouped by category id. */
    val itemsByCategoryId: Map<String, List<ItemEntity>> = emptyMap(),
    val outfitsById: Map<String, OutfitEntity> = emptyMap(),
    /** Outfit id → ids of the items in that outfit. */
    val outfitItemIdsByOutfitId: Map<String, List<String>> = emptyMap(),
    /** Categories offered by the item picker. */
    val itemCategories: List<CategoryEntity> = emptyList(),
    val selectedDate: LocalDate? = null,

    // UI state
    val itemPickerVisible: Boolean = false,
    val outfitPickerVisible: Boolean = false,
    /** When set, the item picker only offers items of this category id. */
    val itemPickerFilter: String? = null,

    val pendingItemId: String? = null,
    val pendingOutfitId: String? = null,
) {
    /** Date string → preview built from that day's earliest log. */
    val previewsByDate: Map<String, DayPreview>
        get() = monthLogs
            .groupBy { it.date }
            .mapNotNull { (date, logs) ->
                val first = logs.minByOrNull { it.createdAt }
                // The preview shows the earliest log but counts all of that date's logs, so three
                // logs give the first one's preview with a count of 3. If the earliest log
                // resolves to null, the date gets no preview, even when later logs could.
                first?.resolvePreview(logs.size)?.let { date to it }
            }
            .toMap()

    /**
     * An item id is checked before an outfit id; the item case yields null when the item is
     * missing or has no image path.
     */
    private fun WearLogEntity.resolvePreview(totalCount: Int): DayPreview? = when {
        itemId != null -> itemsById[itemId]?.imagePath?.let {
            DayPreview.SingleItem(totalCount, it)
        }
        outfitId != null -> {
            val ids = outfitItemIdsByOutfitId[outfitId].orEmpty()
            val itemImages = ids.mapNotNull { itemsById[it]?.imagePath }
            val cover = outfitsById[outfitId]?.coverPath
            when {
                // An outfit needs a cover or at least one item image to produce a preview.
                cover == null && itemImages.isEmpty() -> null
                else -> DayPreview.OutfitCollage(totalCount, itemImages, cover)
            }
        }
        else -> null
    }

    val selectedDayEntries: List<DayEntry>
        get() {
            // With no selected date there are no entries, so neither picker excludes anything.
            val date = selectedDate ?: return emptyList()
            // Log dates are strings, matched against the ISO yyyy-MM-dd form of LocalDate.
            val dateString = date.toString()
            return monthLogs
                .filter { it.date == dateString }
                .sortedBy { it.createdAt }
                .mapNotNull { log ->
                    when {
                        // Logs whose item or outfit is absent from the maps are dropped.
                        log.itemId != null ->
                            itemsById[log.itemId]?.let { DayEntry.SingleItem(log, it) }
                        log.outfitId != null ->
                            outfitsById[log.outfitId]?.let { outfit ->
                                val ids = outfitItemIdsByOutfitId[log.outfitId].orEmpty()
                                // Member ids missing from itemsById are skipped, so this list can
                                // be shorter than the outfit's id list.
                                val itemsForOutfit = ids.mapNotNull { itemsById[it] }
                                DayEntry.OutfitEntry(log, outfit, itemsForOutfit)
                            }
                        else -> null
                    }
                }
        }

    /** Items the user can pick from for the selected day (excluding already added ones). */
    val pickerAvailableItems: List<ItemEntity>
        get() {
            // Only single-item entries count, so items that appear only inside a logged outfit
            // stay pickable.
            val alreadyOnDay = selectedDayEntries
                .filterIsInstance<DayEntry.SingleItem>()
                .map { it.item.id }
                .toSet()
            val cat = itemPickerFilter
            val pool = if (cat == null) {
                itemsById.values.toList()
            } else {
                // An unknown category id gives an empty pool.
                itemsByCategoryId[cat].orEmpty()
            }
            return pool.filter { it.id !in alreadyOnDay }
        }

    val pickerAvailableOutfits: List<OutfitEntity>
        get() {
            val alreadyOnDay = selectedDayEntries
                .filterIsInstance<DayEntry.OutfitEntry>()
                .map { it.outfit.id }
                .toSet()
            // Most recently updated outfits come first.
            return outfitsById.values
                .filter { it.id !in alreadyOnDay }
                .sortedByDescending { it.updatedAt }
        }
}
