/*
 * Fixed ARGB colour constants for drawing the nature scene's creatures, plants, sun and wind; in
 * each 32-bit literal the top byte is alpha. Single values serve one part, and lists hold several
 * shades of one kind.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.graphics.Color
import com.welbeno.wardrobe.ui.theme.naturDaisyYellow

/** Fixed-accent colours for the creatures. */
object NatureColors {
    /**
     * Alpha 0xFF makes each of these fully opaque. Only leafVein, beeWing and beeWingEdge are
     * translucent.
     */
    val bird = Color(0xFF2F3B2F)
    val bat = Color(0xFF2A2433)
    val butterflyWings = listOf(
        Color(0xFFF29F3A), Color(0xFF5DA9E9),
        Color(0xFFF6D046), Color(0xFFE98CB4),
    )
    val butterflyBody = Color(0xFF3A2F2A)

    val leaves = listOf(
        Color(0xFF6BA34A), Color(0xFF8DB255), Color(0xFFC9A227), Color(0xFFB86B2B),
    )
    /**
     * Alpha 0x66 is 102 of 255, about 40% opacity, so veins tint the leaf beneath them.
     */
    val leafVein = Color(0x66FFFFFF)

    val seed = Color(0xFF7F8E80)
    val seedTip = Color(0xFFFFFFFF)

    val fireflyBody = Color(0xFF3B3A2A)
    val fireflyCore = Color(0xFFF4FF8A)
    val fireflyGlow = Color(0xFFC6E84A)

    val petal = Color(0xFFFFFFFF)
    val petalEdge = Color(0xFFCBD6C4)
    /**
     * Taken from the shared theme, so it follows naturDaisyYellow instead of being fixed here.
     */
    val daisyCenter = naturDaisyYellow
    val daisyCenterDark = Color(0xFFE09A00)
    val stem = Color(0xFF4E8B3A)

    // Grass blades.
    val grass = listOf(Color(0xFF5E9B47), Color(0xFF79B05A), Color(0xFF4A8239))

    // Sun.
    val sunCore = Color(0xFFFFE27A)
    val sunEdge = Color(0xFFFFB300)
    val sunRay = Color(0xFFFFC928)

    // Bee.
    val beeBody = Color(0xFFF5C518)
    val beeStripe = Color(0xFF2B2B2B)
    /**
     * Alpha 0xCC is 204 of 255, about 80% opacity.
     */
    val beeWing = Color(0xCCFFFFFF)
    val beeWingEdge = Color(0x667F8E80)

    // Wind gust lines.
    val wind = Color(0xFF7E9C84)
}
