/*
 * Outfit wear count within a period; cover path, category and last-worn date may be null.
 */
package com.welbeno.wardrobe.domain.model

data class OutfitPeriodWear(
    val id: String,
    val name: String,
    val coverPath: String?,
    val categoryId: String?,
    val wearsInPeriod: Int,
    val lastWornDate: String?,
)
