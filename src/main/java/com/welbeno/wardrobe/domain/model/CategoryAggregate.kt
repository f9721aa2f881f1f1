/*
 * Per-category summary: item count, average price in cents, total wears and nullable avgCpwCents.
 */
package com.welbeno.wardrobe.domain.model

data class CategoryAggregate(
    val categoryId: String,
    val categoryName: String,
    val itemCount: Int,
    val avgPriceCents: Double,
    val totalWears: Int,
    val avgCpwCents: Double?,
)
