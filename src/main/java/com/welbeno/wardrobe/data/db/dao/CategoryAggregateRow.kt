/*
 * Holds one category's totals: item count, summed price in cents and summed wears.
 */
package com.welbeno.wardrobe.data.db.dao

data class CategoryAggregateRow(
    val categoryId: String,
    val itemCount: Int,
    val sumPriceCents: Long,
    val sumWears: Int,
)
