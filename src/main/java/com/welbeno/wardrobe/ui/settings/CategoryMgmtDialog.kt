/*
 * Sealed set of category-management dialog states; every variant except Add carries the
 * CategoryEntity it targets.
 */
package com.welbeno.wardrobe.ui.settings

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

sealed interface CategoryMgmtDialog {
    data object Add : CategoryMgmtDialog
    data class Rename(val category: CategoryEntity) : CategoryMgmtDialog
    data class ConfirmDelete(val category: CategoryEntity) : CategoryMgmtDialog
    /**
     * Unlike ConfirmDelete, this also holds a count.
     */
    data class BlockedDelete(val category: CategoryEntity, val itemCount: Int) : CategoryMgmtDialog
}
