/*
 * Helpers for a category filter over stats entries: listing the usable options and applying one.
 */
package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.domain.model.StatsListEntry

fun categoryOptionIds(categories: List<CategoryEntity>, entries: List<StatsListEntry>): List<String> {
    val present = entries.mapTo(mutableSetOf()) { it.categoryId }
    // Keeps the categories' order; ids with no matching entry are dropped.
    return categories.map { it.id }.filter { it in present }
}

/**
 * A null selection returns the list unchanged.
 */
fun <T : StatsListEntry> filterByCategory(entries: List<T>, categoryId: String?): List<T> =
    if (categoryId == null) entries else entries.filter { it.categoryId == categoryId }
