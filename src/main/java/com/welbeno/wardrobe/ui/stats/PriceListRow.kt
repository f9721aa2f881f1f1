package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemWearStats
import com.welbeno.wardrobe.domain.model.OutfitValueStats
import com.welbeno.wardrobe.domain.model.StatsRowItem

/** A row in the price list — either a lone item or a whole outfit. */
sealed interface PriceListRow : StatsRowItem {

    /**
     * The row id is taken from the wrapped stats, so item rows and outfit rows share one id space.
     */
    data class Item(val stats: ItemWearStats) : PriceListRow {
        override val id: String get() = stats.id
    }

    data class Outfit(
        val stats: OutfitValueStats,
        /** Image paths of the outfit's items. */
        val fallbackImagePaths: List<String>,
    ) : PriceListRow {
        override val id: String get() = stats.id
    }
}
