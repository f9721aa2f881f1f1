/*
 * Plain JUnit checks, with no Android runtime, of the small rules that turn stored keys and typed
 * text into values. They cover colour and theme keys, the start of each statistics period, emoji
 * trimming and price parsing.
 */
package com.welbeno.wardrobe.domain

import com.welbeno.wardrobe.data.util.EmojiNormalizer
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.domain.model.StatsPeriod
import com.welbeno.wardrobe.domain.model.ThemeMode
import com.welbeno.wardrobe.ui.itemadd.PriceParser
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ModelRulesTest {
    @Test
    fun colorCodeKeys() {
        assertEquals(ColorCode.entries.first(), ColorCode.fromKey(ColorCode.entries.first().key))
        assertNull(ColorCode.fromKeyOrNull("no-such-colour"))
        // An unknown key makes fromKey throw IllegalStateException, while fromKeyOrNull returns
        // null.
        assertThrows(IllegalStateException::class.java) { ColorCode.fromKey("no-such-colour") }
    }

    @Test
    fun themeModeFallsBackToLight() {
        assertEquals(ThemeMode.Dark, ThemeMode.fromKey("dark"))
        // Keys match case-sensitively, and an unknown or null key falls back to Light.
        assertEquals(ThemeMode.Light, ThemeMode.fromKey("DARK"))
        assertEquals(ThemeMode.Light, ThemeMode.fromKey(null))
    }

    @Test
    fun statsPeriodCutoffs() {
        // Going back one month from the 31st clamps to the last day of a leap February.
        assertEquals("2024-02-29", StatsPeriod.MONTHS_1.sinceDate(LocalDate.of(2024, 3, 31)))
        assertEquals("2023-03-31", StatsPeriod.MONTHS_12.sinceDate(LocalDate.of(2024, 3, 31)))
        assertEquals(StatsPeriod.ALL_TIME_SINCE_DATE, StatsPeriod.ALL.sinceDate(LocalDate.of(2024, 3, 31)))
    }

    @Test
    fun emojiNormalizerTrimsAndCuts() {
        assertNull(EmojiNormalizer.normalize("   "))
        assertEquals("abcd", EmojiNormalizer.normalize(" abcdef "))
        assertEquals("👗👕", EmojiNormalizer.normalize("👗👕"))
    }

    @Test
    fun priceParserAcceptsCommaAndDot() {
        assertEquals(1050, PriceParser.parseToCents("10,5"))
        // Extra decimals are cut, not rounded: 10.567 gives 1056 cents. A trailing dot means zero
        // cents.
        assertEquals(1056, PriceParser.parseToCents("10.567"))
        assertEquals(1000, PriceParser.parseToCents("10."))
        assertEquals(0, PriceParser.parseToCents(" "))
        assertNull(PriceParser.parseToCents("1.2.3"))
        assertNull(PriceParser.parseToCents("abc"))
    }
}
