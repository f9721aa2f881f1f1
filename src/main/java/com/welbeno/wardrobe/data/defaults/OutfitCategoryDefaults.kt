/*
 * Holds a fixed list of four outfit category presets. Their ids are literal strings, and their
 * sortOrder runs from 0 to 3. Every preset is active and not custom.
 */
package com.welbeno.wardrobe.data.defaults

import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity

/**
 * Immutable preset list for outfit categories.
 *
 * All presets are active and marked as not custom (`is_custom = false`).
 */
object OutfitCategoryDefaults {

    /**
     * Unlike DefaultCategoriesLoader, the ids here are fixed literals, so every read of this list
     * gives each preset the same id. Each sortOrder equals the preset's list position, so Business
     * is 1.
     */
    val ALL: List<OutfitCategoryEntity> = listOf(
        OutfitCategoryEntity(
            id = "outfit-cat-preset-alltag",
            name = "Alltag",
            iconEmoji = "\uD83E\uDDFA",
            sortOrder = 0,
            isActive = true,
            isCustom = false,
        ),
        OutfitCategoryEntity(
            id = "outfit-cat-preset-business",
            name = "Business",
            iconEmoji = "\uD83D\uDCBC",
            sortOrder = 1,
            isActive = true,
            isCustom = false,
        ),
        OutfitCategoryEntity(
            id = "outfit-cat-preset-sport",
            name = "Sport",
            iconEmoji = "\uD83C\uDFBD",
            sortOrder = 2,
            isActive = true,
            isCustom = false,
        ),
        OutfitCategoryEntity(
            id = "outfit-cat-preset-festlich",
            name = "Festlich",
            iconEmoji = "\uD83C\uDF89",
            sortOrder = 3,
            isActive = true,
            isCustom = false,
        ),
    )
}
