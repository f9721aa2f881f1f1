/*
 * Names the four stages a photo pipeline state reports as its phase.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

enum class PhotoPipelinePhase { SourcePick, Processing, Preview, MaskEdit }
