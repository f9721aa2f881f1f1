/*
 * One display row pairing an archived item with its category label and colors.
 */
package com.welbeno.wardrobe.ui.closet

import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.domain.model.ColorCode

data class ArchivedItemRow(
    val item: ItemEntity,
    val categoryLabel: String,
    val colors: List<ColorCode>,
)
