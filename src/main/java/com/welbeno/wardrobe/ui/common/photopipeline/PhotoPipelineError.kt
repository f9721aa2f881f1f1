/*
 * Two failure kinds the photo pipeline reports, one carrying a text detail.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

sealed interface PhotoPipelineError {
    data object SharedImageUnreadable : PhotoPipelineError
    data class ProcessingFailed(val detail: String) : PhotoPipelineError
}
