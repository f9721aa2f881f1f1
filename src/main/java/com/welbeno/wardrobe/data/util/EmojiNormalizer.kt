package com.welbeno.wardrobe.data.util

import java.text.BreakIterator

/**
 * Reduziert ein Emoji-Freitextfeld auf höchstens vier Grapheme und normalisiert
 * leere Eingaben zu `null`.
 *
 * Nutzt nur `java.text.BreakIterator`, keine Android-Abhängigkeit.
 */
object EmojiNormalizer {

    const val MAX_GRAPHEMES: Int = 4

    /**
     * Trimmt [raw] und schneidet nach dem [MAX_GRAPHEMES]-ten Graphem ab.
     *
     * @return getrimmter String mit höchstens [MAX_GRAPHEMES] Graphemen, oder
     *   `null`, wenn [raw] leer oder nur Whitespace ist.
     */
    fun normalize(raw: String?): String? {
        // Null and whitespace-only input both end up empty here and return null.
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return null

        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(text)

        var graphemeCount = 0
        var end = iterator.first()

        // Each next() advances one grapheme boundary. For "abcdef" the loop stops with end at 4
        // and returns "abcd". Exactly four graphemes leave end at text.length, so the whole string
        // is returned.
        while (end != BreakIterator.DONE && graphemeCount < MAX_GRAPHEMES) {
            val nextEnd = iterator.next()
            if (nextEnd == BreakIterator.DONE) {
                // Weniger als MAX_GRAPHEMES vorhanden → ganzer getrimmter String ist gültig.
                return text
            }
            end = nextEnd
            graphemeCount++
        }
        return text.substring(0, end)
    }
}
