package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.entities.ItemEntity

/**
 * Stable ordering for a single category's items. User-assigned [ItemEntity.sortOrder]
 * ascending wins; ties break by [ItemEntity.createdAt] descending (newest first),
 * then by id.
 */
fun sortedForCategory(items: List<ItemEntity>): List<ItemEntity> {
    val cmp = compareBy<ItemEntity> { it.sortOrder }
        .thenByDescending { it.createdAt }
        .thenBy { it.id }
    return items.sortedWith(cmp)
}

/**
 * Moves the id at [fromIndex] to [toIndex]; returns [currentIds] unchanged when the
 * indices are equal or out of range.
 */
fun reorderedIds(currentIds: List<String>, fromIndex: Int, toIndex: Int): List<String> {
    if (fromIndex == toIndex) return currentIds
    // Both indices are checked against the original list.
    if (fromIndex !in currentIds.indices || toIndex !in currentIds.indices) return currentIds
    val mutable = currentIds.toMutableList()
    // Removing first shifts later ids left; toIndex stays valid because add accepts the new size.
    // Example: [a,b,c] from 0 to 2 gives [b,c,a].
    val moved = mutable.removeAt(fromIndex)
    mutable.add(toIndex, moved)
    return mutable
}
