/*
 * Groups the history rows shown for one period and one item or outfit view.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.StatsPeriod

internal data class WornHistorySnapshot(
    val period: StatsPeriod,
    val mode: StatsSubject,
    val rows: List<WornHistoryRow>,
)
