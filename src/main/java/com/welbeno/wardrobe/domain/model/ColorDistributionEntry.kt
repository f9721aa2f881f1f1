package com.welbeno.wardrobe.domain.model

/**
 * Farbverteilung über alle Kleidungsstücke — ein Eintrag pro [ColorCode]
 * mit der Anzahl der jeweiligen Items und der Farbe selbst zur Darstellung.
 */
data class ColorDistributionEntry(
    val colorCode: ColorCode,
    val itemCount: Int,
)
