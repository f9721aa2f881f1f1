package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ItemWearStats

/**
 * The best and worst items by cost-per-wear. Either is null when no item has a CPW;
 * best and worst may be the very same item when only one qualifies.
 */
data class CpwExtremes(val best: ItemWearStats? = null, val worst: ItemWearStats? = null)

/** Ascending cost-per-wear, id tie-break — the shared order behind best- and worst-first lists. */
val CPW_ASCENDING: Comparator<ItemWearStats> =
    compareBy<ItemWearStats> { it.cpwCents!! } // only applied to items with a CPW
        .thenBy { it.id }

/** The best (lowest) and worst (highest) cost-per-wear among [items], ignoring those without one. */
fun cpwExtremes(items: List<ItemWearStats>): CpwExtremes {
    // Filtering first keeps CPW_ASCENDING's non-null assertion from throwing; an empty result
    // makes both extremes null.
    val withCpw = items.filter { it.cpwCents != null }
    return CpwExtremes(
        best = withCpw.minWithOrNull(CPW_ASCENDING),
        worst = withCpw.maxWithOrNull(CPW_ASCENDING),
    )
}
