package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemWearStats

/**
 * The best and worst items by cost-per-wear. Either is null when no item has a CPW;
 * best and worst may be the very same item when only one qualifies.
 */
data class CpwExtremes(val best: ItemWearStats? = null, val worst: ItemWearStats? = null)
