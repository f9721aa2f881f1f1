package com.welbeno.wardrobe.domain.model

import androidx.compose.ui.graphics.Color

/**
 * Feste Farbpalette. [key] ist der stabile Bezeichner,
 * [displayName] der angezeigte Name.
 * [hex] ist der hinterlegte ARGB-Wert (z.B. 0xFF000000 für vollen Schwarzton);
 * wird im UI zu einem [Color]-Swatch gemappt.
 */
enum class ColorCode(val key: String, val displayName: String, val hex: Long) {
    /**
     * Values are ARGB with full alpha (FF), as Color(Long) expects.
     */
    Black("black", "Schwarz", 0xFF1A1A1AL),
    White("white", "Weiß", 0xFFF8F6F2L),
    Grey("grey", "Grau", 0xFF8C8C8CL),
    Navy("navy", "Navy", 0xFF1F2A4AL),
    Blue("blue", "Blau", 0xFF2F6FB5L),
    Turquoise("turquoise", "Türkis", 0xFF2FB5A8L),
    Green("green", "Grün", 0xFF3D8B4AL),
    Olive("olive", "Oliv", 0xFF6B7A3AL),
    Yellow("yellow", "Gelb", 0xFFE8C047L),
    Orange("orange", "Orange", 0xFFD8793AL),
    Red("red", "Rot", 0xFFB53030L),
    Pink("pink", "Pink", 0xFFD890B5L),
    Purple("purple", "Lila", 0xFF6B3D8BL),
    Brown("brown", "Braun", 0xFF6B4830L),
    Beige("beige", "Beige", 0xFFD4B896L),
    Multi("multi", "Mehrfarbig", 0xFFB0B0B0L),
    ;

    /** Konvertiert [hex] in einen [Color] für Compose-UI. */
    fun toComposeColor(): Color = Color(hex)

    /**
     * Keys are compared exactly and case-sensitively. A null or renamed key gives null from
     * fromKeyOrNull and an IllegalStateException from fromKey.
     */
    companion object {
        /**
         * Gibt den [ColorCode] zurück, der zum [key] passt, oder `null`,
         * falls der String keiner bekannten Farbe entspricht.
         */
        fun fromKeyOrNull(key: String?): ColorCode? = entries.firstOrNull { it.key == key }

        /**
         * Gibt den [ColorCode] zurück, der zu [key] passt. Wirft
         * [IllegalStateException], wenn der Key keiner bekannten Farbe entspricht.
         */
        fun fromKey(key: String): ColorCode =
            fromKeyOrNull(key) ?: error("Unbekannter ColorCode-Key: $key")
    }
}
