/*
 * Pairs a stored item with its packed flag and every source listing it.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.ItemEntity

data class PackingItem(
    val item: ItemEntity,
    val isPacked: Boolean,
    val sources: List<PackingSource>,
)
