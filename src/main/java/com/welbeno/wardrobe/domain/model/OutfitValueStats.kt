package com.welbeno.wardrobe.domain.model

/**
 * Wert-Stats eines Outfits.
 *
 * @property valueCents Wert des Outfits in Cent.
 * @property wearCount Wear-Count des Outfits.
 * @property cpwCents Cost-per-Wear in Cent, oder `null`.
 */
data class OutfitValueStats(
    override val id: String,
    val name: String,
    val coverPath: String?,
    val categoryId: String?,
    val valueCents: Long,
    val wearCount: Int,
    val cpwCents: Double?,
) : StatsRowItem
