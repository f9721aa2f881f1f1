/*
 * Groups items under one category; the counts are stored fields, not computed from items.
 */
package com.welbeno.wardrobe.ui.trips

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

data class PackingSection(
    val category: CategoryEntity,
    val items: List<PackingItem>,
    val packedCount: Int,
    val totalCount: Int,
)
