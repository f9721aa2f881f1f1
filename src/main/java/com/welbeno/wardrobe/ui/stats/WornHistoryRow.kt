/*
 * Wraps the per-period wear stats of an item or an outfit in one row type, so a single history
 * list can mix both and read id, count and last-worn date the same way.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.OutfitPeriodWear
import com.welbeno.wardrobe.domain.model.StatsRowItem

sealed interface WornHistoryRow : StatsRowItem {
    data class Item(
        val stats: ItemPeriodWear,
        override val wearCount: Int,
    ) : WornHistoryRow {
        override val id: String get() = stats.id
        override val lastWornDate: String? get() = stats.lastWornDate
    }

    data class Outfit(
        val stats: OutfitPeriodWear,
        val fallbackImagePaths: List<String>,
    ) : WornHistoryRow {
        override val id: String get() = stats.id
        /**
         * Unlike Item, whose count is passed in, the count here comes from the outfit's period
         * stats.
         */
        override val wearCount: Int get() = stats.wearsInPeriod
        override val lastWornDate: String? get() = stats.lastWornDate
    }

    val wearCount: Int
    val lastWornDate: String?
}
