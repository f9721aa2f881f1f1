/*
 * Pairs an optional cover image path with a list of fallback image paths.
 */
package com.welbeno.wardrobe.ui.outfits

internal data class CategoryCoverSelection(
    val coverPath: String?,
    val fallbackImagePaths: List<String>,
)
