package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.ui.graphics.Color
import com.welbeno.wardrobe.ui.theme.NaturDaisyYellow

/** Fixed-accent colours for the creatures. */
object NatureColors {
    /**
     * Alpha 0xFF makes each of these fully opaque. Only LeafVein, BeeWing and BeeWingEdge are
     * translucent.
     */
    val Bird = Color(0xFF2F3B2F)
    val Bat = Color(0xFF2A2433)
    val ButterflyWings = listOf(
        Color(0xFFF29F3A), Color(0xFF5DA9E9),
        Color(0xFFF6D046), Color(0xFFE98CB4),
    )
    val ButterflyBody = Color(0xFF3A2F2A)

    val Leaves = listOf(
        Color(0xFF6BA34A), Color(0xFF8DB255), Color(0xFFC9A227), Color(0xFFB86B2B),
    )
    /**
     * Alpha 0x66 is about 40% opacity, so the leaf colour shows through the vein.
     */
    val LeafVein = Color(0x66FFFFFF)

    val Seed = Color(0xFF7F8E80)
    val SeedTip = Color(0xFFFFFFFF)

    val FireflyBody = Color(0xFF3B3A2A)
    val FireflyCore = Color(0xFFF4FF8A)
    val FireflyGlow = Color(0xFFC6E84A)

    val Petal = Color(0xFFFFFFFF)
    val PetalEdge = Color(0xFFCBD6C4)
    val DaisyCenter = NaturDaisyYellow
    val DaisyCenterDark = Color(0xFFE09A00)
    val Stem = Color(0xFF4E8B3A)

    // Grass blades.
    val Grass = listOf(Color(0xFF5E9B47), Color(0xFF79B05A), Color(0xFF4A8239))

    // Sun.
    val SunCore = Color(0xFFFFE27A)
    val SunEdge = Color(0xFFFFB300)
    val SunRay = Color(0xFFFFC928)

    // Bee.
    val BeeBody = Color(0xFFF5C518)
    val BeeStripe = Color(0xFF2B2B2B)
    /**
     * Alpha 0xCC is about 80% opacity, so bee wings stay slightly see-through.
     */
    val BeeWing = Color(0xCCFFFFFF)
    val BeeWingEdge = Color(0x667F8E80)

    // Wind gust lines.
    val Wind = Color(0xFF7E9C84)
}
