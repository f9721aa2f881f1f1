/*
 * Shows one item as a square, clickable tile. It is a rounded, slightly raised surface, and
 * tapping anywhere on it calls onClick. The item's photo is loaded asynchronously from its local
 * file path and scaled to fit over the photo background colour.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * Kompakte, quadratische Teilezelle mit Foto.
 */
@Composable
fun PickerItemCard(
    item: ItemEntity,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // fillMaxWidth with aspectRatio(1f) makes the height equal the width, so a 100 dp wide grid
    // cell gives a 100×100 dp tile.
    Surface(
        modifier = Modifier.fillMaxWidth().aspectRatio(1f).clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        tonalElevation = 1.dp,
    ) {
        Box(
            modifier = Modifier.fillMaxSize().background(itemPhotoBackground),
            contentAlignment = Alignment.Center,
        ) {
            // Wrapping the path in a File makes Coil read local storage. ContentScale.Fit keeps
            // the whole photo visible, so the background shows in the margins.
            val imageRequest = ImageRequest.Builder(context).data(File(item.imagePath)).crossfade(true).build()
            AsyncImage(
                model = imageRequest,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
