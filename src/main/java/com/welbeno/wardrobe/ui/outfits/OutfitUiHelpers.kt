/*
 * Display helpers for outfit categories: the unsorted placeholder gets localized text and emoji
 * while real categories show their own name and emoji, titles put the emoji before the name, and
 * cent amounts are formatted as euro strings.
 */
package com.welbeno.wardrobe.ui.outfits

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.ui.nav.AppRoute

@Composable
fun categoryDisplay(category: OutfitCategoryEntity): Pair<String, String?> {
    return if (category.id == AppRoute.OutfitCategory.UNSORTED_ID) {
        stringResource(R.string.outfits_category_unsorted) to
            stringResource(R.string.outfits_category_unsorted_emoji)
    } else {
        category.name to category.iconEmoji
    }
}

@Composable
fun categoryTitleLabel(category: OutfitCategoryEntity): String {
    val (name, emoji) = categoryDisplay(category)
    // When the emoji is null the title is just the name, otherwise the emoji comes first.
    return if (emoji != null) "$emoji $name".trim() else name
}

// Placeholder category that groups outfits without a category; sorted last.
val unsortedSynthCategory = OutfitCategoryEntity(
    id = AppRoute.OutfitCategory.UNSORTED_ID,
    name = "",
    iconEmoji = null,
    sortOrder = Int.MAX_VALUE,
    isActive = true,
    isCustom = false,
)

fun formatEuroCents(cents: Long): String {
    // For example, 1234 cents gives 12 here and rest "34", so "12,34 €", while 5 cents gives "0,05
    // €".
    val euros = cents / 100
    val rest = (cents % 100).toInt().toString().padStart(2, '0')
    return "$euros,$rest €"
}
