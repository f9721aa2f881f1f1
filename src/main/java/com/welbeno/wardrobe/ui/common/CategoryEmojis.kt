/*
 * Holds a fixed, grouped list of emoji strings for category pickers.
 */
package com.welbeno.wardrobe.ui.common

object CategoryEmojis {
    /**
     * Entries are strings, not chars, because several emoji span more than one UTF-16 unit.
     */
    val ALL: List<String> = listOf(
        // Clothes
        "👕", "👔", "🎽", "🧶", "🥼", "👖", "🩳", "🩱", "👗", "👘", "💃",
        // Outerwear
        "🧥", "🧤", "🧣",
        // Shoes
        "👟", "👞", "👠", "👡", "👢", "🥾", "🩴",
        // Bags & accessories
        "👜", "👝", "🎒", "👒", "🧢", "🎩", "🕶️", "💍", "⌚", "🧦", "💼",
        // Occasions
        "🎉", "🏖️", "🏃", "🧺",
        // Weather / season
        "🌙", "❄️", "☀️", "🌧️", "✈️",
        // Misc
        "💒", "🍸",
    )
}
