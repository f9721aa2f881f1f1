/*
 * Converts stock or wear color distributions into one slice list for a pie chart, one slice per
 * entry in the same order.
 */
package com.welbeno.wardrobe.ui.stats.components

import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.domain.model.ColorDistributionEntry
import com.welbeno.wardrobe.domain.model.ColorWearDistributionEntry

/** Slice comune per pie color, agnostico da provenienza (stock vs wears). */
data class ColorSlice(
    val colorCode: ColorCode,
    val weight: Int,
) {
    companion object {
        /**
         * Weights each color by its item count.
         */
        fun fromStock(entries: List<ColorDistributionEntry>): List<ColorSlice> =
            entries.map { ColorSlice(it.colorCode, it.itemCount) }

        /**
         * Weights each color by its wear count.
         */
        fun fromWears(entries: List<ColorWearDistributionEntry>): List<ColorSlice> =
            entries.map { ColorSlice(it.colorCode, it.wearCount) }
    }
}
