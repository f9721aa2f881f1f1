/*
 * Wear count for one month, with the month held as a string.
 */
package com.welbeno.wardrobe.domain.model

data class MonthlyWearCount(
    val month: String,
    val wearCount: Int,
)
