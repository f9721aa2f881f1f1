/*
 * Pairs a month, kept as a string, with its wear count.
 */
package com.welbeno.wardrobe.data.db.dao

data class MonthlyWearRow(val month: String, val wearCount: Int)
