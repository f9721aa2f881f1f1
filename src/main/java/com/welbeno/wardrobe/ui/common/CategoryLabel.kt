package com.welbeno.wardrobe.ui.common

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

/** Label for [category], built from its name, emoji, cover image and icon key. */
fun categoryLabel(category: CategoryEntity): String =
    categoryLabel(category.name, category.iconEmoji, category.coverPath, category.iconKey)

/**
 * Builds a category label string.
 *
 * When there is a curated [iconKey] icon OR a [coverPath] cover image, the
 * stored free-text emoji is dropped, since that icon/photo is shown instead.
 * With neither, a non-blank emoji is kept as the prefix of [name].
 */
fun categoryLabel(
    name: String,
    emoji: String?,
    coverPath: String?,
    iconKey: String?
): String {
    // A key that is blank or not in CategoryIcons counts as no icon, so the emoji is shown again.
    val emojiIsActive = coverPath.isNullOrBlank() && CategoryIcons.find(iconKey) == null
    val trimmed = emoji?.takeIf { emojiIsActive && it.isNotBlank() }
    // The emoji is kept as stored and joined to the name with one space.
    return trimmed?.let { "$it $name" } ?: name
}
