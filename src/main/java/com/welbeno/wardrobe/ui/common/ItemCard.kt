/*
 * Draws an item as a clickable card: a square photo that Coil loads asynchronously from the file
 * at the item's image path, the caller's overlay on top of it, and below it a row of colour dots
 * and text badges. The colours are passed separately from the item, so the caller decides which
 * codes appear and in what order. Each dot carries the colour's localised name as its
 * accessibility description.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * Grid card of one item: its photo on [itemPhotoBackground] with [imageOverlay] on top, and below
 * it a dot per colour followed by short text [badges].
 */
@Composable
fun ItemCard(
    item: ItemEntity,
    colors: List<ColorCode>,
    badges: List<String> = emptyList(),
    onClick: () -> Unit,
    imageOverlay: @Composable BoxScope.() -> Unit = {},
) {
    val context = LocalContext.current
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        // The square box with the shared photo background fills the space that fit scaling leaves
        // around non-square photos.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(itemPhotoBackground)) {
            AsyncImage(
                model = ImageRequest.Builder(context).data(File(item.imagePath)).crossfade(true).build(),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
            // It is composed after the image inside the same box, so the overlay draws over the
            // photo.
            imageOverlay()
        }
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            colors.forEach { color ->
                val name = stringResource(color.labelRes())
                // Dots are 12 dp circles with no visible text; the semantics description is what a
                // screen reader announces.
                Box(
                    Modifier.size(12.dp).clip(CircleShape).background(color.toComposeColor())
                        .semantics { contentDescription = name },
                )
            }
            // Badges follow the dots in the same row; with both lists empty, the row holds only
            // its padding.
            badges.forEach { Text(it, style = MaterialTheme.typography.labelSmall) }
        }
    }
}
