package com.welbeno.wardrobe.ui.common

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Default currency of the formatters below. */
const val DEFAULT_CURRENCY = "EUR"

/**
 * Renders an integer-cents amount as money with exactly two decimal places,
 * e.g. 19900 -> "€199.00" (EUR) or "$199.00" (USD).
 *
 * - [currencyCode] is an ISO-4217 code; "EUR" -> "€", "USD" -> "$".
 * - [locale] controls symbol position and grouping; defaults to the device locale.
 */
fun formatCents(
    cents: Long,
    currencyCode: String = DEFAULT_CURRENCY,
    locale: Locale = Locale.getDefault()
): String = format(BigDecimal.valueOf(cents, 2), currencyCode, 2, locale)

/**
 * Overload for amounts held as Double cents. BigDecimal.valueOf keeps the decimal
 * form of the double, so e.g. 7299.0 formats as "€72.99".
 */
fun formatCents(
    cents: Double,
    currencyCode: String = DEFAULT_CURRENCY,
    locale: Locale = Locale.getDefault()
): String = format(
    BigDecimal.valueOf(cents).movePointLeft(2), currencyCode, 2, locale
)

/** [formatCents], or an em dash when [cents] is zero or negative. */
fun formatCentsOrDash(
    cents: Int,
    currencyCode: String = DEFAULT_CURRENCY,
    locale: Locale = Locale.getDefault()
): String = if (cents <= 0) "—" else formatCents(cents.toLong(), currencyCode, locale)

/**
 * Whole-euro formatting that yields "" when cents <= 0.
 */
fun formatCentsEuro(cents: Long, locale: Locale = Locale.getDefault()): String =
    if (cents <= 0L) "" else formatWholeEuros(cents, locale)

/** Whole euros, no decimals (remaining cents are cut off), from integer cents. */
fun formatWholeEuros(cents: Long, locale: Locale = Locale.getDefault()): String =
    format((cents / 100).let { BigDecimal.valueOf(it) }, "EUR", 0, locale)

/**
 * Core formatter. [currencyCode] falls back to a plain number + ISO code when it
 * is not a valid currency, so a bad/legacy code never crashes.
 */
private fun format(
    amount: BigDecimal,
    currencyCode: String,
    fractionDigits: Int,
    locale: Locale
): String {
    // Currency.getInstance throws for an unknown code. runCatching turns that into null, which
    // selects the plain-number path below. Kotlin's uppercase() ignores the locale, so "eur" still
    // resolves.
    val currency = runCatching { Currency.getInstance(currencyCode.uppercase()) }.getOrNull()
    // Setting the currency makes the formatter use this code's symbol rather than the locale's own
    // currency.
    val nf = if (currency != null) NumberFormat.getCurrencyInstance(locale).also { it.currency = currency }
    else NumberFormat.getNumberInstance(locale)
    // Setting both minimum and maximum fixes the digit count. With 2, 500 cents gives "€5.00".
    // With 0, no decimals are shown.
    nf.minimumFractionDigits = fractionDigits
    nf.maximumFractionDigits = fractionDigits
    // The Double overload can carry extra digits: 1234.5 cents is 12.345, which becomes 12.35
    // here. The default HALF_EVEN would give 12.34.
    nf.roundingMode = RoundingMode.HALF_UP
    val formatted = nf.format(amount)
    // Without a known currency there is no symbol, so the raw code is appended, e.g. "199.00 ABC".
    return if (currency != null) formatted else "$formatted $currencyCode"
}
