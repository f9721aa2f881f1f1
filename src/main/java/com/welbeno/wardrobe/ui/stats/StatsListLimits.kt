package com.welbeno.wardrobe.ui.stats

/**
 * Applied to each list separately, so below 120 items top and flop overlap.
 */
object StatsListLimits {
    /** Tamaño por lado en « Más usados »/« Menos usados ». */
    const val TOP_FLOP_LIMIT = 60
}
