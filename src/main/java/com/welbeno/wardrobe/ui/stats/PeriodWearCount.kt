/*
 * Uses an item's lifetime wear count for the ALL period, otherwise its count within the period.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.StatsPeriod

internal fun ItemPeriodWear.wearCountFor(period: StatsPeriod): Int =
    if (period == StatsPeriod.ALL) {
        lifetimeWears
    } else {
        wearsInPeriod
    }
