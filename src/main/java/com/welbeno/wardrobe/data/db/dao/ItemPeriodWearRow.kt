/*
 * Holds one item's figures for a period: price in cents, lifetime wears, in-period wears, and a
 * last-worn date that may be null.
 */
package com.welbeno.wardrobe.data.db.dao

data class ItemPeriodWearRow(
    val id: String,
    val imagePath: String,
    val categoryId: String,
    val colorCode: String,
    val priceCents: Int,
    val lifetimeWears: Int,
    val wearsInPeriod: Int,
    val lastWornDate: String?,
)
