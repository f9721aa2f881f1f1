/*
 * Item row usable as a StatsListEntry, pairing lifetime wears with wears inside a period and a
 * nullable last-worn date.
 */
package com.welbeno.wardrobe.domain.model

data class ItemPeriodWear(
    override val id: String,
    override val imagePath: String,
    override val categoryId: String,
    override val colorCode: ColorCode,
    val priceCents: Int,
    val lifetimeWears: Int,
    val wearsInPeriod: Int,
    val lastWornDate: String?,
) : StatsListEntry
