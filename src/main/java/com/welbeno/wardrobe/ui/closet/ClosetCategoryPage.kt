/*
 * Pairs one category with the items listed on its page.
 */
package com.welbeno.wardrobe.ui.closet

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity

data class ClosetCategoryPage(
    val category: CategoryEntity,
    val items: List<ItemEntity>,
)
