/*
 * Renders a category's picture, choosing in order a cover image file on disk, a preset icon found
 * by key, an emoji, or a caller-supplied fallback. CategoryCover makes that choice inside a
 * centered Box that fills the given modifier. CategoryCoverThumb wraps it at a fixed small size
 * with rounded corners, cleared semantics, a smaller emoji style and an empty fallback, so a thumb
 * with nothing to show stays blank.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.welbeno.wardrobe.ui.theme.welbenoCyanBrand

import java.io.File

/**
 * The cover [File] is treated as `null` if the path is blank or the file doesn't exist on disk.
 * Without a cover, the preset icon is shown, then the emoji, then [fallback].
 */
@Composable
fun CategoryCover(
    coverPath: String?,
    iconKey: String?,
    emoji: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    emojiStyle: TextStyle = MaterialTheme.typography.displayMedium,
    fallback: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on coverPath alone, so the disk existence check runs again only when the path string
    // changes, not on every recomposition.
    val file = remember(coverPath) {
        // Null or blank paths give null at once; a non-blank path such as "/x/a.jpg" gives a File
        // only if exists() is true.
        coverPath?.takeIf { it.isNotBlank() }?.let(::File)?.takeIf(File::exists)
    }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        val hasRealCover = file != null
        when {
            hasRealCover -> {
                // Crossfade fades the loaded image in rather than swapping it in abruptly, and
                // Crop below fills the box while trimming overflow.
                val request = ImageRequest.Builder(context)
                    .data(file)
                    .crossfade(true)
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            else -> {
                // If find returns null, the emoji case and then the fallback are tried in turn.
                val preset = CategoryIcons.find(iconKey)
                when {
                    preset != null -> {
                        // Scaled to 0.55 so the glyph sits inside the box with a margin; without a
                        // caller description, the preset's label string is used so the icon is
                        // still announced.
                        Icon(
                            painter = painterResource(preset.resId),
                            contentDescription = contentDescription ?: stringResource(preset.labelRes),
                            modifier = Modifier.fillMaxSize().scale(0.55f),
                            tint = welbenoCyanBrand,
                        )
                    }
                    // Unbounded wrapping lets a large emoji glyph measure and draw beyond the
                    // box's constraints instead of being squeezed to fit.
                    !emoji.isNullOrBlank() -> Text(
                        text = emoji,
                        style = emojiStyle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.wrapContentSize(unbounded = true),
                    )
                    else -> fallback()
                }
            }
        }
    }
}

/** Thumb-sized variant with rounded corners. */
@Composable
fun CategoryCoverThumb(
    coverPath: String?,
    iconKey: String?,
    emoji: String?,
    modifier: Modifier = Modifier,
) {
    // The clip applies to the image, icon and emoji alike, and clearing semantics hides them from
    // accessibility even though a preset icon would otherwise supply a label.
    CategoryCover(
        coverPath = coverPath,
        iconKey = iconKey,
        emoji = emoji,
        modifier = modifier
            .size(CategoryCoverThumbSize)
            .clip(RoundedCornerShape(6.dp))
            .clearAndSetSemantics {},
        // Thumbs are decorative, so their semantics are cleared.
        emojiStyle = MaterialTheme.typography.titleLarge,
        fallback = {},
    )
}

/**
 * Fixed edge length of every thumb, applied through size above.
 */
val CategoryCoverThumbSize = 32.dp
