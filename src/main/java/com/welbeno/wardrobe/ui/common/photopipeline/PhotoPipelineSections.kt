/*
 * Draws each phase of a photo pipeline and passes every user action back to a
 * `PhotoPipelineController`. `PhotoPipelinePhaseContent` reads `PhotoPipelineState`, chooses one
 * section from the phase (and, while picking, from the chosen source), and wires that section's
 * callbacks to controller methods. The sections hold no pipeline state of their own; they only
 * show bitmaps and errors they are given and report clicks. The exception is
 * `GalleryPickerLauncher`, which remembers the picked URI and a launch flag, decodes the image on
 * the IO dispatcher, and then hands a bitmap, or a cancel, to the controller.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.RotateLeft
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.maskedit.MaskEditScreen
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows one section for the current phase. `continueLabel` and `onContinue` come from the caller
 * and go only to the preview, so finishing the pipeline is up to the caller, not the controller.
 * Every other action goes to the controller.
 */
@Composable
fun PhotoPipelinePhaseContent(
    state: PhotoPipelineState,
    controller: PhotoPipelineController,
    continueLabel: String,
    onContinue: () -> Unit,
) {
    when (state.phase) {
        PhotoPipelinePhase.SourcePick -> {
            // While `source` is still null, the source buttons are shown. Once `chooseSource` sets
            // a source, the camera or gallery section replaces them. Both report their bitmap
            // through `onImageCaptured`, and a cancel from either goes to `retake`.
            when (state.source) {
                null -> SourcePickSection(
                    error = state.error,
                    onPickCamera = { controller.chooseSource(PhotoSource.Camera) },
                    onPickGallery = { controller.chooseSource(PhotoSource.Gallery) },
                )

                PhotoSource.Camera -> CameraCaptureSection(
                    onImageCaptured = controller::onImageCaptured,
                    onCancel = controller::retake,
                )

                PhotoSource.Gallery -> GalleryPickerLauncher(
                    onImageReady = controller::onImageCaptured,
                    onCancel = controller::retake,
                )
            }
        }

        // While processing, the original bitmap is shown under the spinner, if there is one.
        PhotoPipelinePhase.Processing -> ProcessingSection(
            originalBitmap = state.originalBitmap,
        )

        PhotoPipelinePhase.Preview -> PreviewSection(
            originalBitmap = state.originalBitmap,
            maskedBitmap = state.maskedBitmap,
            continueLabel = continueLabel,
            onRetake = controller::retake,
            onRotateLeft = { controller.rotateMaskedQuarterTurn(false) },
            onRotateRight = { controller.rotateMaskedQuarterTurn(true) },
            onEditMask = controller::enterMaskEdit,
            onContinue = onContinue,
        )

        PhotoPipelinePhase.MaskEdit -> {
            val original = state.originalBitmap
            val mask = state.currentMask
            // The editor needs both the original and the current mask. It is only entered when
            // both are present.
            if (original != null && mask != null) {
                MaskEditScreen(
                    innerPadding = PaddingValues(0.dp),
                    originalBitmap = original,
                    initialMask = mask,
                    onDone = controller::saveMaskEdit,
                    onCancel = controller::cancelMaskEdit,
                    onReRunMaskInRegion = controller::reRunMaskInBoundingBox,
                )
            } else {
                // If either bitmap is missing, nothing is drawn and the edit is cancelled. Keying
                // the effect on `Unit` makes `cancelMaskEdit` run once when this branch enters
                // composition, not again on each recomposition.
                LaunchedEffect(Unit) { controller.cancelMaskEdit() }
            }
        }
    }
}

/**
 * Stateless start screen: a title, an optional error message and two buttons that report which
 * source was chosen.
 */
@Composable
fun SourcePickSection(
    error: PhotoPipelineError?,
    onPickCamera: () -> Unit,
    onPickGallery: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.photo_pipeline_source_title),
            style = MaterialTheme.typography.titleLarge,
        )
        error?.let { pipelineError ->
            val msg = when (pipelineError) {
                PhotoPipelineError.SharedImageUnreadable ->
                    stringResource(R.string.item_add_error_shared_image)
                is PhotoPipelineError.ProcessingFailed ->
                    stringResource(R.string.photo_pipeline_error_processing, pipelineError.detail)
            }
            Text(
                text = msg,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                )
        }
        Button(
            onClick = onPickCamera,
            modifier = Modifier.fillMaxWidth(),
            ) { Text(text = stringResource(R.string.photo_pipeline_take_photo)) }
        Button(
            onClick = onPickGallery,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(),
            ) { Text(text = stringResource(R.string.item_add_pick_gallery)) }
    }
}

/**
 * The default `label` is read from resources during composition, so callers can replace it without
 * changing the layout. The optional bitmap is fitted, whole and uncropped, into a square box with
 * rounded corners.
 */
@Composable
fun ProcessingSection(
    originalBitmap: Bitmap?,
    label: String = stringResource(R.string.photo_pipeline_processing),
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(text = label, style = MaterialTheme.typography.bodyLarge)
        originalBitmap?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * The Preview section shows the original and masked images side by side, followed by rotate,
 * optional mask-edit, retake and continue actions. It only calls the lambdas it is given.
 */
@Composable
fun PreviewSection(
    originalBitmap: Bitmap?,
    maskedBitmap: Bitmap?,
    continueLabel: String,
    onRetake: () -> Unit,
    onRotateLeft: () -> Unit,
    onRotateRight: () -> Unit,
    // Null leaves the mask-edit button out, for a flow without that step.
    onEditMask: (() -> Unit)?,
    onContinue: () -> Unit,
) {
    // The scroll state is remembered, so the offset survives recomposition. `verticalScroll` comes
    // before `padding`, so the padding scrolls with the content instead of staying fixed.
    val scroll = rememberScrollState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.photo_pipeline_preview_title),
            style = MaterialTheme.typography.titleMedium,
            )
        Text(
            text = stringResource(R.string.photo_pipeline_preview_hint),
            style = MaterialTheme.typography.bodySmall,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Each image has `weight(1f)`, so two images get half the row each. If one bitmap is
            // null, the other takes the full width.
            originalBitmap?.let { bitmap ->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.photo_pipeline_original_desc),
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Fit,
                )
            }
            maskedBitmap?.let { bitmap ->
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.photo_pipeline_masked_desc),
                    modifier = Modifier
                        .weight(1f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(itemPhotoBackground),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        // The rotate buttons are shown even when both bitmaps are null. What a rotation does in
        // that case is decided by the controller.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            modifier = Modifier.fillMaxWidth(),
        ) {
            FilledTonalIconButton(onClick = onRotateLeft) {
                Icon(Icons.Filled.RotateLeft, contentDescription = stringResource(R.string.item_add_rotate_left_desc))
            }
            FilledTonalIconButton(onClick = onRotateRight) {
                Icon(Icons.Filled.RotateRight, contentDescription = stringResource(R.string.item_add_rotate_right_desc))
            }
        }

        // The button is shown only when a callback was given.
        if (onEditMask != null) {
            Button(
                onClick = onEditMask,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(),
                ) {
                Icon(
                    Icons.Filled.Edit,
                    contentDescription = null,
                    )
                Text(text = stringResource(R.string.photo_pipeline_edit_mask))
            }
        }

        // Equal weights give retake and continue the same width, for example 8 dp of gap and two
        // halves of what is left.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Button(
                onClick = onRetake,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(),
                ) { Text(text = stringResource(R.string.photo_pipeline_retake)) }
            Button(
                onClick = onContinue,
                modifier = Modifier.weight(1f),
                ) { Text(text = continueLabel) }
        }
    }
}

/**
 * Opens the system photo picker, limited to images, then loads the chosen image into a bitmap. A
 * loading spinner is shown until `onImageReady` or `onCancel` is called.
 */
@Composable
fun GalleryPickerLauncher(
    onImageReady: (Bitmap) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    // Set by the picker result and read by the second effect. This hands the URI out of the
    // callback into a coroutine that can decode it.
    var pickedUri by remember { mutableStateOf<Uri?>(null) }
    // Remembered for as long as this composable stays in composition. It lets the launch effect
    // bail out if it runs again in that time.
    var launched by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri == null) {
            onCancel()
        } else {
            pickedUri = uri
        }
    }
    // Open the picker only once, not on every recomposition.
    LaunchedEffect(Unit) {
        if (launched) return@LaunchedEffect
        launched = true
        launcher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
            )
    }
    // Keyed on `pickedUri`, so a new URI restarts the load. On the first run the value is still
    // null, and the effect returns at once without doing anything.
    LaunchedEffect(pickedUri) {
        val uri = pickedUri ?: return@LaunchedEffect
        // Decoding runs on the IO dispatcher to keep the main thread free. If this composable
        // leaves composition first, the effect's coroutine is cancelled and neither callback runs.
        val bitmap = withContext(Dispatchers.IO) {
            loadGalleryBitmap(context, uri)
        }
        if (bitmap != null) {
            onImageReady(bitmap)
        } else {
            // A URI that yields no bitmap is handled like a dismissed picker: the user goes back
            // without an error message.
            onCancel()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = stringResource(R.string.photo_pipeline_loading_image),
            style = MaterialTheme.typography.bodyMedium,
            )
    }
}
