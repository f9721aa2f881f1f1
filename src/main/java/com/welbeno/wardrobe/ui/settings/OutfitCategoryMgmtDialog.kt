/*
 * Sealed set of outfit-category dialog states that mirrors CategoryMgmtDialog; every variant
 * except Add carries the OutfitCategoryEntity it targets.
 */
package com.welbeno.wardrobe.ui.settings

import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity

sealed interface OutfitCategoryMgmtDialog {
    data object Add : OutfitCategoryMgmtDialog
    data class Rename(val category: OutfitCategoryEntity) : OutfitCategoryMgmtDialog
    data class ConfirmDelete(val category: OutfitCategoryEntity) : OutfitCategoryMgmtDialog
    /**
     * Holds outfitCount where CategoryMgmtDialog holds itemCount.
     */
    data class BlockedDelete(val category: OutfitCategoryEntity, val outfitCount: Int) : OutfitCategoryMgmtDialog
}
