/*
 * Immutable value pairing an item id and image path with position and scale.
 */
package com.welbeno.wardrobe.ui.outfits

data class ComposerItem(
    val itemId: String,
    val imagePath: String,
    val posX: Float,
    val posY: Float,
    val scale: Float,
)
