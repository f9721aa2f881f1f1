/*
 * Holds the legal texts as constants; each document has a route key, a title and a body whose
 * shared indentation trimIndent removes. ALL fixes the order shown by the list screen, and find
 * resolves a key taken from the route back to its document.
 */
package com.welbeno.wardrobe.ui.legal

/** One legal text; [key] is its route segment (`legal/{doc}`). */
internal data class LegalDocument(val key: String, val title: String, val text: String)

/** The app's legal texts, in the order the list shows them. */
internal object LegalDocuments {
    /**
     * Keys must be distinct, because find returns the first match; a later document with the same
     * key could never be opened.
     */
    val ALL: List<LegalDocument> = listOf(
        LegalDocument(
            key = "privacy",
            title = "Datenschutz",
            text = """
                Welbeno Wardrobe speichert alles, was du anlegst – Kleidungsstücke, Fotos, Outfits, Kategorien, Tragetage und Reisen – nur auf diesem Gerät. Die App hat keinen Server, kein Konto, keine Werbung und keine Analyse; sie sendet keine Daten ins Internet.

                Fotos: Die App liest nur Bilder, die du selbst auswählst, mit der Kamera aufnimmst oder mit ihr teilst. Das Freistellen läuft auf dem Gerät.

                Hast du die Android-Systemsicherung eingeschaltet, kann Android die Daten der App in deine Gerätesicherung aufnehmen. Beim Deinstallieren werden die Daten der App vom Gerät gelöscht.
            """.trimIndent(),
        ),
        LegalDocument(
            key = "terms",
            title = "Nutzungsbedingungen",
            text = """
                Welbeno Wardrobe hilft dir, deine Kleidung, Outfits und Reisen zu verwalten. Preise, Tragezahlen und Statistiken beruhen allein auf deinen Eingaben.

                Die App wird so bereitgestellt, wie sie ist. Deine Daten liegen nur auf diesem Gerät: Beim Deinstallieren, beim Zurücksetzen oder bei einem Defekt des Geräts können sie verloren gehen.

                Verwende nur Fotos, an denen du die nötigen Rechte hast.
            """.trimIndent(),
        ),
        LegalDocument(
            key = "licenses",
            title = "Open-Source-Lizenzen",
            text = """
                Diese App nutzt Open-Source-Software:

                • Kotlin, kotlinx.coroutines – Apache License 2.0
                • AndroidX, Jetpack Compose, Room, DataStore, Navigation – Apache License 2.0
                • Coil – Apache License 2.0
                • ONNX Runtime – MIT License
                • U²-Net (Modell u2netp zum Freistellen) – Apache License 2.0
            """.trimIndent(),
        ),
    )

    /**
     * A linear search over the entries; an unknown key returns null, which the detail screen shows
     * as an empty page.
     */
    fun find(key: String): LegalDocument? = ALL.firstOrNull { it.key == key }
}
