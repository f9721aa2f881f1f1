/*
 * Immutable snapshot of a photo pipeline run; its defaults describe an empty run at SourcePick.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

import android.graphics.Bitmap

data class PhotoPipelineState(
    val phase: PhotoPipelinePhase = PhotoPipelinePhase.SourcePick,
    val source: PhotoSource? = null,
    val originalBitmap: Bitmap? = null,
    val currentMask: Bitmap? = null,
    val maskedBitmap: Bitmap? = null,
    val error: PhotoPipelineError? = null
) {
    /**
     * False outside Preview, even if a masked bitmap is present.
     */
    val hasResult: Boolean get() = phase == PhotoPipelinePhase.Preview && maskedBitmap != null
}
