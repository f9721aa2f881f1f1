package com.welbeno.wardrobe.ui.stats

/**
 * The subject-dependent inputs behind the price list — top/flop rankings and whether
 * any price exists at all.
 */
internal data class PriceListSnapshot(
    val subject: StatsSubject,
    val top: List<PriceListRow>,
    val flop: List<PriceListRow>,
    val hasAnyPrice: Boolean,
)
