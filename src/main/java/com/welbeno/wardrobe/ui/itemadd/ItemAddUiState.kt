/*
 * Bundles what the item-add screen shows into one immutable snapshot, which starts in the
 * source-pick phase with an empty form.
 */
package com.welbeno.wardrobe.ui.itemadd

import android.graphics.Bitmap
import com.welbeno.wardrobe.data.db.entities.CategoryEntity

/**
 * Source, both bitmaps and the error default to null, so a fresh state holds no picked image yet.
 */
data class ItemAddUiState(
    val phase: Phase = Phase.SourcePick,
    val source: ImageSource? = null,
    val categories: List<CategoryEntity> = emptyList(),
    val originalBitmap: Bitmap? = null,
    val maskedBitmap: Bitmap? = null,
    val form: ItemAddFormState = ItemAddFormState(),
    val errorMessage: String? = null,
)
