/*
 * Renders an outfit's cover: a stored cover file when one exists on disk, or else a grid collage
 * of piece images. OutfitCover checks the cover file and, only when it is missing, hands the
 * fallback paths to OutfitCoverCollage. OutfitCoverCollage asks collageGrid for a rows-by-columns
 * layout, fills cells in row-major order, and leaves extra cells empty. When there are more images
 * than cells, OverflowBadge dims the last image and labels it "+N". An empty image list shows the
 * optional placeholder instead.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.io.File

/** Shows the cover file if it exists, otherwise a collage of the fallback images. */
@Composable
fun OutfitCover(
    coverPath: String?,
    fallbackImagePaths: List<String>,
    modifier: Modifier = Modifier,
    placeholder: (@Composable () -> Unit)? = null,
) {
    val context = LocalContext.current
    // Keyed on coverPath, so the file-existence check reruns only when the path changes, not on
    // every recomposition; a null, blank or nonexistent path gives null.
    val coverFile = remember(coverPath) {
        if (coverPath.isNullOrBlank()) null else File(coverPath).takeIf { it.exists() }
    }
    if (coverFile != null) {
        AsyncImage(
            ImageRequest.Builder(context).data(coverFile).crossfade(true).build(),
            null,
            modifier = modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        // Returning here keeps the collage from also being drawn under the cover.
        return
    }
    OutfitCoverCollage(fallbackImagePaths, modifier, placeholder)
}

/** Grid of piece photos; the last cell shows how many images did not fit. */
@Composable
fun OutfitCoverCollage(
    imagePaths: List<String>,
    modifier: Modifier = Modifier,
    placeholder: (@Composable () -> Unit)? = null,
) {
    // With no images, the placeholder is centered; without a placeholder the box stays empty.
    if (imagePaths.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            placeholder?.invoke()
        }
        return
    }
    val total = imagePaths.size
    // Worked numbers: 5 images give 2x3, so 6 slots and overflow 0 with one empty cell; 11 images
    // give 3x3, so the first 9 are shown and overflow is 2.
    val (rows, cols) = collageGrid(total)
    val slotCount = rows * cols
    val visible = imagePaths.take(slotCount)
    val overflow = (total - slotCount).coerceAtLeast(0)
    val context = LocalContext.current
    Column(modifier.fillMaxSize()) {
        for (rowIndex in 0 until rows) {
            Row(Modifier.fillMaxWidth().weight(1f)) {
                for (colIndex in 0 until cols) {
                    val flatIndex = rowIndex * cols + colIndex
                    Box(Modifier.fillMaxSize().weight(1f)) {
                        // getOrNull leaves cells past the last visible image empty instead of
                        // throwing.
                        val path = visible.getOrNull(flatIndex)
                        if (path != null) {
                            AsyncImage(
                                ImageRequest.Builder(context).data(File(path)).crossfade(true).build(),
                                null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                            )
                            // Box stacks children, so the badge draws over the image in the final
                            // slot. This only happens when the image count exceeds the slot count,
                            // which needs more than 9 images.
                            if (overflow > 0 && flatIndex == slotCount - 1) {
                                OverflowBadge(overflow)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Rows and columns of the collage grid for the given number of images. */
private fun collageGrid(itemCount: Int): Pair<Int, Int> = when {
    // Pairs are rows to columns, so 2 or 3 images stack vertically in a single column, and 5 or 6
    // use 2 rows of 3.
    itemCount <= 1 -> 1 to 1
    itemCount == 2 -> 2 to 1
    itemCount == 3 -> 3 to 1
    itemCount == 4 -> 2 to 2
    itemCount <= 6 -> 2 to 3
    else -> 3 to 3
}

@Composable
private fun OverflowBadge(count: Int) {
    // The half-transparent scrim dims the image beneath so the surface-coloured count stands out.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.5f)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "+$count",
            color = MaterialTheme.colorScheme.surface,
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
        )
    }
}
