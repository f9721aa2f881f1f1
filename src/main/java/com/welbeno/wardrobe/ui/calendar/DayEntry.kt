package com.welbeno.wardrobe.ui.calendar

import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.WearLogEntity

/**
 * Ein anzeigbarer Eintrag innerhalb eines Tages: ein Wear-Log mit entweder einem
 * [OutfitEntity] samt Items oder einem einzelnen [ItemEntity].
 *
 * Das zugrunde liegende [log]-Objekt bleibt verfügbar, damit Aktionen auf dem
 * einzelnen Eintrag direkt darauf zugreifen können.
 */
sealed interface DayEntry {
    /** Standardmäßig [WearLogEntity.createdAt] des zugehörigen Logs. */
    val createdAt: Long

    /**
     * An explicitly passed createdAt may differ from log.createdAt; as a constructor property it
     * takes part in equals and copy.
     */
    data class OutfitEntry(
        val log: WearLogEntity,
        val outfit: OutfitEntity,
        val items: List<ItemEntity>,
        override val createdAt: Long = log.createdAt,
    ) : DayEntry

    /**
     * Same default as OutfitEntry: createdAt follows the log unless given.
     */
    data class SingleItem(
        val log: WearLogEntity,
        val item: ItemEntity,
        override val createdAt: Long = log.createdAt,
    ) : DayEntry
}
