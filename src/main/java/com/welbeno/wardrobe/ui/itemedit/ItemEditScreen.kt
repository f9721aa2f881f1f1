/*
 * Jetpack Compose screen for editing an existing wardrobe item. ItemEditScreen asks the view model
 * to load the item by id, collects its UI state, shows a spinner until the state reports it is
 * loaded, and then passes that state plus the view model's update methods to EditBody. Every edit
 * goes back through a callback, so the form values live in the view model's state. EditBody keeps
 * only the scroll position and the open/closed flag of the migration section. Saving hands onSaved
 * to the view model, and a notFound state leads to onCancel.
 */
package com.welbeno.wardrobe.ui.itemedit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.common.CategoryDropdown
import com.welbeno.wardrobe.ui.common.DatePickerField
import com.welbeno.wardrobe.ui.common.MultiColorPicker
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * TopAppBar is marked experimental in Material3, so the opt-in is required to use it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemEditScreen(
    itemId: String,
    contentPadding: PaddingValues,
    onCancel: () -> Unit,
    onSaved: () -> Unit,
    viewModel: ItemEditViewModel = viewModel(factory = ItemEditViewModel.factory()),
) {
    // Keyed on itemId, so load runs when the screen enters composition and again only if the id
    // changes, not on every recomposition.
    LaunchedEffect(itemId) { viewModel.load(itemId) }
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the flag, so the effect restarts whenever notFound flips and calls onCancel only on
    // the transition to true.
    LaunchedEffect(state.notFound) {
        if (state.notFound) onCancel()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Item bearbeiten") },
                navigationIcon = {
                    IconButton(onClick = onCancel) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
                    }
                },
            )
        },
    ) { inner ->
        if (!state.loaded) {
            // Both paddings are applied: inner keeps content below the Scaffold's top bar, and
            // contentPadding comes from the caller.
            Box(Modifier.padding(inner).padding(contentPadding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            // EditBody is composed only after loading, so its remembered initial values see the
            // loaded form. The field callbacks are direct method references, and only onSave is
            // wrapped so the view model receives onSaved.
            EditBody(
                state = state,
                outerPadding = inner,
                contentPadding = contentPadding,
                onCategoryChange = viewModel::updateCategory,
                onPriceChange = viewModel::updatePriceInput,
                onPurchaseDateChange = viewModel::updatePurchaseDate,
                onColorToggle = viewModel::toggleColor,
                onNotesChange = viewModel::updateNotes,
                onInitialWearChange = viewModel::updateInitialWearCountInput,
                onInitialLastWornChange = viewModel::updateInitialLastWornDate,
                onSave = { viewModel.save(onSaved) },
            )
        }
    }
}

/**
 * Renders the form from state and reports every change through the callbacks, so it never writes
 * form values itself.
 */
@Composable
private fun EditBody(
    state: ItemEditUiState,
    outerPadding: PaddingValues,
    contentPadding: PaddingValues,
    onCategoryChange: (String) -> Unit,
    onPriceChange: (String) -> Unit,
    onPurchaseDateChange: (String) -> Unit,
    onColorToggle: (ColorCode) -> Unit,
    onNotesChange: (String) -> Unit,
    onInitialWearChange: (String) -> Unit,
    onInitialLastWornChange: (String) -> Unit,
    onSave: () -> Unit,
) {
    val scroll = rememberScrollState()
    val context = LocalContext.current
    // remember has no keys, so this is computed once from the form as first shown. For example, a
    // loaded wear count of "3" opens the section. Later form changes do not reopen or close it.
    var showMigration by remember {
        mutableStateOf(
            state.form.initialWearCountInput.isNotBlank() ||
                !state.form.initialLastWornDate.isNullOrBlank(),
        )
    }
    // The padding order matters: the outer and caller padding sit outside the scroll, while the
    // final 16.dp is inside it and scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(outerPadding)
            .padding(contentPadding)
            .verticalScroll(scroll)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A square, rounded frame. With ContentScale.Fit, non-square photos leave visible areas of
        // itemPhotoBackground.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(itemPhotoBackground),
            contentAlignment = Alignment.TopStart,
        ) {
            // The image is read from the local file at state.imagePath. There is no control here
            // to change it, which matches the note below.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(File(state.imagePath))
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        Text(
            "Das Foto lässt sich in dieser Version nicht ersetzen. Bei Bedarf Item neu anlegen und altes archivieren.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // The error text appears only while errorMessage is non-null.
        state.errorMessage?.let { msg ->
            Text(msg, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }

        // The label joins the emoji and name, then trims, so a missing emoji leaves no leading
        // space: a null emoji with "Hosen" gives " Hosen", then "Hosen". A null selection is
        // ignored, so the category cannot be cleared from here.
        CategoryDropdown(
            label = "Kategorie",
            selectedId = state.form.categoryId,
            items = state.categories,
            itemKey = { it.id },
            itemLabel = { (it.iconEmoji.orEmpty() + " " + it.name).trim() },
            onSelect = { it?.let(onCategoryChange) },
        )

        // The raw text goes to the view model unchanged. The placeholder shows a comma as the
        // decimal separator.
        OutlinedTextField(
            value = state.form.priceInput,
            onValueChange = onPriceChange,
            label = { Text("Anschaffungspreis (optional)") },
            placeholder = { Text("z. B. 49,90") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // The purchase date is passed in and out as an ISO date string.
        DatePickerField(label = "Kaufdatum", selectedIsoDate = state.form.purchaseDate, onDateChange = onPurchaseDateChange)
        // Each tap toggles one ColorCode in the view model, so several colors can be selected.
        MultiColorPicker(selected = state.form.colorCodes, onToggle = onColorToggle)

        OutlinedTextField(
            value = state.form.notes,
            onValueChange = onNotesChange,
            label = { Text("Notizen (optional)") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 2,
        )

        // Zero elevation keeps the collapsible migration section flat against the form.
        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            // The whole row is the click target for expanding or collapsing the section.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showMigration = !showMigration }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Aus anderer App übernehmen (optional)",
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium),
                    modifier = Modifier.weight(1f),
                )
                Icon(
                    imageVector = if (showMigration) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                    contentDescription = null,
                )
            }
            // The fields are composed only while the section is expanded. Their values stay in the
            // view model state, so collapsing does not clear an entered count or date.
            if (showMigration) {
                Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = state.form.initialWearCountInput,
                        onValueChange = onInitialWearChange,
                        label = { Text("Bereits getragen (Anzahl)") },
                        placeholder = { Text("0") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    DatePickerField(
                        label = "Zuletzt getragen",
                        selectedIsoDate = state.form.initialLastWornDate,
                        onDateChange = onInitialLastWornChange,
                    )
                }
            }
        }

        // Disabling the button while isSaving is true stops repeated taps from starting another
        // save. The spinner and "Speichere…" text show that progress.
        Button(onClick = onSave, enabled = !state.isSaving, modifier = Modifier.fillMaxWidth()) {
            if (state.isSaving) {
                CircularProgressIndicator(modifier = Modifier.padding(end = 12.dp).size(20.dp), color = MaterialTheme.colorScheme.onPrimary)
                Text("Speichere…")
            } else {
                Text("Änderungen übernehmen")
            }
        }
        // Adds a little space below the button at the end of the scrolled content.
        Spacer(Modifier.height(8.dp))
    }
}
