package com.welbeno.wardrobe.ui.stats

/**
 * The Colors card's breakdown mode: by stock (owned garments) or by
 * wears.
 */
enum class ColorDistributionMode { STOCK, WEARS }
