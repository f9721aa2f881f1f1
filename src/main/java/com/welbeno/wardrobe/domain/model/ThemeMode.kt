package com.welbeno.wardrobe.domain.model

/**
 * Anzeige-Modi, die der Nutzer in den Einstellungen wählen kann.
 * `key` ist der stabile Speicher-String,
 * `displayName` ist reine Darstellung.
 */
enum class ThemeMode(val key: String, val displayName: String) {
    System("system", "System"),
    Light("light", "Hell"),
    Dark("dark", "Dunkel"),
    Lavender("lavender", "Lavendel"),
    Welbeno("welbeno", "WELBENO"),
    ;

    /** Lavender and Welbeno change the whole palette: ThemeSelection tries them before storing. */
    fun needsConfirmation(): Boolean = this == Lavender || this == Welbeno

    /**
     * Null, unknown or differently cased keys fall back to Light, not System.
     */
    companion object {
        /**
         * Gibt den [ThemeMode] zurück, der zu [key] passt, oder [Light]
         * als Fallback, wenn der Key keinem bekannten Modus entspricht.
         */
        fun fromKey(key: String?): ThemeMode = ThemeMode.entries.firstOrNull { it.key == key } ?: Light
    }
}
