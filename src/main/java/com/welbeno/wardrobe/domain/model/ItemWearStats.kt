/*
 * Item row usable as a StatsListEntry, holding integer price in cents, total wears and a nullable
 * Double cpwCents.
 */
package com.welbeno.wardrobe.domain.model

data class ItemWearStats(
    override val id: String,
    override val imagePath: String,
    override val categoryId: String,
    override val colorCode: ColorCode,
    val priceCents: Int,
    val totalWears: Int,
    val cpwCents: Double?,
) : StatsListEntry
