/*
 * Holds an outfit item's position and scale as float values.
 */
package com.welbeno.wardrobe.data.repository

data class OutfitItemLayout(
    val posX: Float,
    val posY: Float,
    val scale: Float,
)
