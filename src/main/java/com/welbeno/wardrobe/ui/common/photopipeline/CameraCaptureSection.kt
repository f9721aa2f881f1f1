/*
 * Opens the system camera through the preview contract once when the section enters composition,
 * then routes the result. A null result means the user cancelled; anything else is delivered as an
 * ARGB_8888 bitmap.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Asks the system camera app for a picture as soon as it is shown. Each request ends in either
 * onImageCaptured with an ARGB_8888 bitmap or onCancel when the user backs out.
 */
@Composable
fun CameraCaptureSection(
    onImageCaptured: (Bitmap) -> Unit,
    onCancel: () -> Unit,
) {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicturePreview(),
    ) { bitmap ->
        when {
            bitmap == null -> onCancel()
            // Other configs are converted with an immutable copy, so callers always receive
            // ARGB_8888.
            bitmap.config == Bitmap.Config.ARGB_8888 -> onImageCaptured(bitmap)
            else -> onImageCaptured(bitmap.copy(Bitmap.Config.ARGB_8888, false))
        }
    }
    // Launched once when the section enters composition, not on every recomposition.
    LaunchedEffect(Unit) { launcher.launch(null) }
}
