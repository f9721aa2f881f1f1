package com.welbeno.wardrobe.ui.calendar

/**
 * Leichtgewichtige Vorschau für einen Kalendertag, statt der vollständigen
 * [DayEntry]-Liste.
 */
sealed interface DayPreview {
    /** Anzahl der Einträge des Tages. */
    val entryCount: Int

    /** Bildpfad eines einzelnen Kleidungsstücks. */
    data class SingleItem(
        override val entryCount: Int,
        val imagePath: String,
    ) : DayPreview

    /**
     * Bildpfade der Items eines Outfits für eine Kollage.
     * [coverPath] ist das Cover des Outfits, falls vorhanden.
     */
    data class OutfitCollage(
        override val entryCount: Int,
        val itemImagePaths: List<String>,
        val coverPath: String?,
    ) : DayPreview
}
