/*
 * Holds a category, its optional cover image path and its item count.
 */
package com.welbeno.wardrobe.ui.closet

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

data class ClosetCategoryRow(
    val category: CategoryEntity,
    val coverImagePath: String?,
    val itemCount: Int,
)
