/*
 * Pairs a color code with the number of wears counted for it.
 */
package com.welbeno.wardrobe.data.db.dao

data class ColorWearRow(val colorCode: String, val wearCount: Int)
