package com.welbeno.wardrobe.data.prefs

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/**
 * App-Sprachwahl über die AndroidX-per-App-Locale ([AppCompatDelegate]).
 */
enum class AppLanguage(val tag: String) {
    /**
     * The empty tag gives an empty locale list, which AppCompatDelegate treats as following the
     * system language.
     */
    System(""),
    German("de"),
    English("en"),
    Spanish("es");

    /**
     * Die Locale-Liste, die [AppCompatDelegate.setApplicationLocales] anwendet.
     * `LocaleListCompat.forLanguageTags("")` ergibt die leere Liste = Systemstandard.
     */
    fun toLocaleList(): LocaleListCompat = LocaleListCompat.forLanguageTags(tag)

    companion object {
        /**
         * Löst eine Language-Tag-Liste nach [AppLanguage] auf.
         *
         * Nur die Sprache des ersten Tags zählt (vor `,` und `-`, z.B. `en-US` → `en`),
         * ohne Beachtung der Groß-/Kleinschreibung. Leere oder unbekannte Eingaben ergeben [System].
         */
        fun fromLanguageTags(tags: String?): AppLanguage {
            val language = (tags ?: "").substringBefore(',').substringBefore('-').trim()
            if (language.isEmpty()) return System
            // Example: "EN-gb,de" gives "EN", which matches English. "fr" matches nothing and
            // falls back to System.
            return entries.firstOrNull { it != System && it.tag.equals(language, ignoreCase = true) }
                ?: System
        }

        /** Setzt [language] als App-Locale. */
        fun apply(language: AppLanguage) {
            AppCompatDelegate.setApplicationLocales(language.toLocaleList())
        }

        /** Aktuell gesetzte App-Sprache ([System], wenn keine App-Locale gesetzt ist). */
        fun current(): AppLanguage {
            // With no app locale set, the list is empty, the tag string is "", and the result is
            // System.
            val tags = AppCompatDelegate.getApplicationLocales().toLanguageTags()
            return fromLanguageTags(tags)
        }
    }
}
