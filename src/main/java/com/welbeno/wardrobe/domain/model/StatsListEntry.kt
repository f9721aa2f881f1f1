package com.welbeno.wardrobe.domain.model

/**
 * Gemeinsamer Contract für Listen-Items in der Stats-Anzeige.
 *
 * Erweitert [StatsRowItem] um Bildpfad, Kategorie und Farbcode.
 */
interface StatsListEntry : StatsRowItem {
    /**
     * imagePath may be null; categoryId and colorCode never are.
     */
    val imagePath: String?
    val categoryId: String
    val colorCode: ColorCode
}
