package com.welbeno.wardrobe.ui.itemadd

import kotlin.math.abs

/**
 * 사용자 입력 가격 문자열을 cents 정수로 변환.
 *  - "10" / "10." / "10.5" / "10.50" / "10,5" / "10,50" 모두 허용
 *  - 빈 문자열: 0
 *  - 잘못된 형식: null
 */
object PriceParser {
    fun parseToCents(raw: String): Int? {
        val trimmed = raw.trim()
        // Empty input counts as zero, not invalid.
        if (trimmed.isEmpty()) return 0
        val normalized = trimmed.replace(',', '.')
        // More than one separator, such as "1.2.3", yields null.
        val parts = normalized.split('.')
        return when (parts.size) {
            // Amounts whose cents would not fit in an Int yield null.
            1 -> parts[0].toIntOrNull()?.takeIf { abs(it) < Int.MAX_VALUE / 100 }?.let { it * 100 }
            2 -> {
                val major = parts[0].toIntOrNull()?.takeIf { abs(it) < Int.MAX_VALUE / 100 } ?: return null
                val minorRaw = parts[1]
                if (!minorRaw.all { it.isDigit() }) return null
                if (minorRaw.isEmpty()) return (major * 100).coerceAtLeast(0)
                // 소수부를 두 자리로 맞춤 ("5" -> 50, 잉여 자릿수 절사)
                val minor = (minorRaw + "00").substring(0, 2).toIntOrNull() ?: return null
                // Example: "10,5" gives minor "50", so 1050 cents; "10.567" truncates to 1056.
                major * 100 + minor
            }
            else -> null
        }?.coerceAtLeast(0)
    }
}
