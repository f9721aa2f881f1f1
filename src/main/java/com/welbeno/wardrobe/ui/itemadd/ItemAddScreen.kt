/*
 * Drives the add-item flow from the view model's phase. SourcePick shows the source chooser and
 * then the camera or gallery launcher; Processing shows a progress view; Preview offers retake and
 * quarter-turn rotation; Editing, Saving and Done show the form. Captured or picked bitmaps go to
 * onImageCaptured, cancels go to retake, and the form fields write back through the view model's
 * update methods. Reaching Done triggers onSaved, which hands control back to the caller.
 */
package com.welbeno.wardrobe.ui.itemadd

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.ui.common.CategoryDropdown
import com.welbeno.wardrobe.ui.common.DatePickerField
import com.welbeno.wardrobe.ui.common.MultiColorPicker
import com.welbeno.wardrobe.ui.common.photopipeline.CameraCaptureSection
import com.welbeno.wardrobe.ui.common.photopipeline.GalleryPickerLauncher
import com.welbeno.wardrobe.ui.common.photopipeline.PreviewSection
import com.welbeno.wardrobe.ui.common.photopipeline.ProcessingSection
import com.welbeno.wardrobe.ui.common.photopipeline.SourcePickSection
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground

/**
 * Adds an item: picture from camera, gallery or a share, background removal, preview, form, save.
 * Each phase of [ItemAddViewModel] has its section; Done hands over to onSaved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemAddScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    viewModel: ItemAddViewModel = viewModel(factory = ItemAddViewModel.factory()),
) {
    // Every section below reads this one state snapshot, so all phase switches come from the view
    // model.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Because the effect is keyed on the phase, it runs when the phase changes rather than on each
    // recomposition, so onSaved fires once per entry into Done.
    LaunchedEffect(state.phase) {
        if (state.phase == Phase.Done) onSaved()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Teil hinzufügen") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
                    }
                },
            )
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner).padding(contentPadding)) {
            when (state.phase) {
                Phase.SourcePick -> {
                    // An error from the previous attempt stays visible above whichever source view
                    // is shown.
                    state.errorMessage?.let { ErrorText(it, Modifier.padding(16.dp)) }
                    // Choosing a source only records it; the next composition swaps the chooser
                    // for that source's launcher section, and a cancel there goes to retake.
                    when (state.source) {
                        // The chooser gets no error of its own, since the error is already shown
                        // above it.
                        null -> SourcePickSection(
                            error = null,
                            onPickCamera = { viewModel.chooseSource(ImageSource.Camera) },
                            onPickGallery = { viewModel.chooseSource(ImageSource.Gallery) },
                        )
                        ImageSource.Camera -> CameraCaptureSection(
                            onImageCaptured = viewModel::onImageCaptured,
                            onCancel = viewModel::retake,
                        )
                        ImageSource.Gallery -> GalleryPickerLauncher(
                            onImageReady = viewModel::onImageCaptured,
                            onCancel = viewModel::retake,
                        )
                    }
                }
                // Shows the original bitmap while the processing phase lasts.
                Phase.Processing -> ProcessingSection(originalBitmap = state.originalBitmap)
                // This version's add flow has no mask-edit step.
                Phase.Preview -> PreviewSection(
                    originalBitmap = state.originalBitmap,
                    maskedBitmap = state.maskedBitmap,
                    continueLabel = "Weiter",
                    onRetake = viewModel::retake,
                    onRotateLeft = { viewModel.rotateMaskedQuarterTurn(false) },
                    onRotateRight = { viewModel.rotateMaskedQuarterTurn(true) },
                    onEditMask = null,
                    onContinue = viewModel::continueToEditing,
                )
                // Saving and Done keep the form composed, so the screen stays the same between the
                // save tap and onSaved leaving it.
                Phase.Editing, Phase.Saving, Phase.Done -> FormBody(state, viewModel)
            }
        }
    }
}

/**
 * A square tile with rounded corners; fit scaling keeps the whole bitmap visible, with the shared
 * photo background around it.
 */
@Composable
private fun PhotoTile(bitmap: Bitmap, description: String, modifier: Modifier) {
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = description,
        modifier = modifier.aspectRatio(1f).clip(RoundedCornerShape(8.dp)).background(itemPhotoBackground),
        contentScale = ContentScale.Fit,
    )
}

@Composable
private fun FormBody(state: ItemAddUiState, viewModel: ItemAddViewModel) {
    val form = state.form
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The tile appears only when a masked bitmap exists, centred at half the width.
        state.maskedBitmap?.let {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                PhotoTile(it, "Freigestellt", Modifier.fillMaxWidth(0.5f))
            }
        }
        // The label joins emoji and name and then trims, so an item without an emoji shows just
        // its name: a null emoji and the name Hosen give " Hosen", which trims to "Hosen".
        CategoryDropdown(
            label = "Kategorie",
            items = state.categories,
            selectedId = form.categoryId,
            itemKey = { it.id },
            itemLabel = { (it.iconEmoji.orEmpty() + " " + it.name).trim() },
            onSelect = viewModel::updateCategory,
        )
        // The price stays as the raw text the user types; the placeholder suggests a comma as the
        // decimal separator.
        OutlinedTextField(
            value = form.priceInput,
            onValueChange = viewModel::updatePriceInput,
            label = { Text("Anschaffungspreis (optional)") },
            placeholder = { Text("z. B. 49,90") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The purchase date is kept as an ISO string, the format DatePickerField reads and writes.
        DatePickerField(label = "Kaufdatum", selectedIsoDate = form.purchaseDate, onDateChange = viewModel::updatePurchaseDate)
        MultiColorPicker(selected = form.colorCodes, onToggle = viewModel::toggleColor)
        OutlinedTextField(
            value = form.notes,
            onValueChange = viewModel::updateNotes,
            label = { Text("Notizen (optional)") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 2,
        )
        // This is also raw text, like the price; the 0 placeholder is only a hint and does not put
        // a value in the form.
        OutlinedTextField(
            value = form.initialWearCountInput,
            onValueChange = viewModel::updateInitialWearCountInput,
            label = { Text("Bereits getragen (Anzahl)") },
            placeholder = { Text("0") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // A second date field for the last time worn, independent of the purchase date.
        DatePickerField(
            label = "Zuletzt getragen",
            selectedIsoDate = form.initialLastWornDate,
            onDateChange = viewModel::updateInitialLastWornDate,
        )
        state.errorMessage?.let { ErrorText(it) }
        // Disabled while saving, so a second tap cannot start a second save.
        Button(onClick = viewModel::save, enabled = state.phase == Phase.Editing, modifier = Modifier.fillMaxWidth()) {
            // The label switches as soon as the phase leaves Editing, in step with the disabled
            // button.
            Text(if (state.phase == Phase.Editing) "Speichern" else "Speichere…")
        }
    }
}

@Composable
private fun ErrorText(message: String, modifier: Modifier = Modifier) {
    // The error colour comes from the current colour scheme.
    Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium, modifier = modifier)
}
