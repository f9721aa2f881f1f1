/*
 * Builds the screen for creating or editing an outfit from OutfitBuilderViewModel's uiState. It
 * shows a name field, an outfit-category dropdown, a composer canvas, a strip for removing chosen
 * items, and a bottom-sheet picker for adding items. Each user action is passed as a callback to a
 * view-model method. The composables keep no builder data of their own, only scroll positions,
 * sheet state and one remembered filtered list. A save ends when the view model's phase becomes
 * Done, which fires onSaved through an effect keyed on that phase.
 */
package com.welbeno.wardrobe.ui.outfits

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.ui.common.CategoryDropdown
import com.welbeno.wardrobe.ui.common.PickerItemCard
import com.welbeno.wardrobe.ui.common.categoryLabel
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * With the default argument, viewModel() reuses any instance already held by the current owner. So
 * outfitId and presetCategoryId reach the factory only when that instance is first created, and
 * later changes to them do not rebuild it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutfitBuilderScreen(
    outfitId: String?,
    presetCategoryId: String?,
    contentPadding: PaddingValues,
    onCancel: () -> Unit,
    onSaved: () -> Unit,
    viewModel: OutfitBuilderViewModel = viewModel(factory = OutfitBuilderViewModel.factory(outfitId, presetCategoryId)),
) {
    // Collection pauses while the lifecycle is below STARTED, and every emitted state recomposes
    // the whole screen from this single snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keying on phase restarts the effect only when the phase changes, so ordinary recompositions
    // while Done do not call onSaved again. It can run once more only if the screen leaves and
    // re-enters composition while the phase is still Done.
    LaunchedEffect(state.phase) {
        if (state.phase == BuilderPhase.Done) {
            onSaved()
        }
    }

    // The Scaffold's inner padding is applied first and the caller's contentPadding second, so the
    // two insets add up rather than one replacing the other.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { OutfitBuilderTitle(state) },
                navigationIcon = { CancelNavigationIcon(onCancel) },
                actions = { OutfitBuilderActions(viewModel, state) },
            )
        },
    ) { inner ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
        ) {
            // The add button always opens the picker through openPicker(null), while layout,
            // z-order, rename and removal events go straight to their view-model methods.
            OutfitBuilderContent(
                state = state,
                onNameChange = viewModel::updateName,
                onSelectCategory = viewModel::selectCategory,
                onOpenPicker = { viewModel.openPicker(null) },
                onRemoveItem = viewModel::removeItem,
                onComposerLayoutChange = viewModel::onComposerLayoutChange,
                onBringToFront = viewModel::bringToFront,
            )

            // Whether the sheet is shown depends only on state.pickerVisible. Swiping it away and
            // tapping its close button both route to closePicker instead of hiding it locally.
            if (state.pickerVisible) {
                // On a pick the item is added before the picker is closed, so the addition is
                // requested while the sheet is still part of the state.
                OutfitItemPickerBottomSheet(
                    state = state,
                    onClose = viewModel::closePicker,
                    onFilterChange = viewModel::setPickerFilter,
                    onPickItem = { id ->
                        viewModel.addItemToOutfit(id)
                        viewModel.closePicker()
                    },
                )
            }
        }
    }
}

/**
 * Draws the form and stays stateless apart from its scroll position, taking everything it shows
 * from state and reporting every edit through the callbacks.
 */
@Composable
private fun OutfitBuilderContent(
    state: OutfitBuilderUiState,
    onNameChange: (String) -> Unit,
    onSelectCategory: (String?) -> Unit,
    onOpenPicker: () -> Unit,
    onRemoveItem: (String) -> Unit,
    onComposerLayoutChange: (itemId: String, x: Float, y: Float, scale: Float) -> Unit,
    onBringToFront: (itemId: String) -> Unit,
) {
    // Remembering the scroll state here keeps the form's scroll offset across recompositions
    // triggered by each state change.
    val scroll = rememberScrollState()
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(scroll)
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The supporting text and the error flag both test for BuilderError.BlankName
        // specifically, so other error kinds never mark this field red.
        OutlinedTextField(
            value = state.name,
            onValueChange = onNameChange,
            label = { Text(stringResource(R.string.outfit_builder_name_label)) },
            placeholder = { Text(stringResource(R.string.outfit_builder_name_placeholder)) },
            supportingText = {
                if (state.error is BuilderError.BlankName) {
                    Text(stringResource(R.string.outfit_builder_error_blank))
                }
            },
            isError = state.error is BuilderError.BlankName,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        // Each label is the emoji, a space and the name, then trimmed. For example, iconEmoji null
        // and name "Work" first gives " Work" and then "Work". The select callback takes a
        // nullable id, matching the extra none choice labelled by noneLabel.
        CategoryDropdown(
            label = stringResource(R.string.outfit_builder_category_label),
            items = state.availableOutfitCategories,
            selectedId = state.selectedCategoryId,
            itemKey = { it.id },
            itemLabel = { "${it.iconEmoji ?: ""} ${it.name}".trim() },
            onSelect = onSelectCategory,
            noneLabel = stringResource(R.string.outfit_builder_category_none),
        )

        HorizontalDivider()

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    stringResource(R.string.outfit_builder_items_label),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium,
                )
                // Shows state.totalCents through formatEuroCents; the total itself is worked out
                // in the view model, not here.
                Text(
                    stringResource(R.string.outfit_builder_total, formatEuroCents(state.totalCents)),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            TextButton(onClick = onOpenPicker) {
                Text(stringResource(R.string.outfit_builder_add))
            }
        }

        // Dragging, scaling and bring-to-front are turned off while phase is Saving, so layout
        // edits cannot reach the view model in the middle of a save.
        OutfitComposerCanvas(
            items = state.composerItems,
            onLayoutChange = onComposerLayoutChange,
            onBringToFront = onBringToFront,
            modifier = Modifier.fillMaxWidth(),
            enabled = state.phase != BuilderPhase.Saving,
        )

        // Whether the empty message or the hint and removal strip appear is decided by
        // composerItems, while the strip itself lists selectedItems.
        if (state.composerItems.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stringResource(R.string.outfit_builder_items_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            Text(
                text = stringResource(R.string.outfit_builder_composer_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            // Removal goes by item id, so each thumbnail's badge reports only that id to
            // onRemoveItem.
            ItemsRemovalStrip(
                items = state.selectedItems,
                onRemove = onRemoveItem,
            )
        }
    }
}

/**
 * Shows a horizontally scrolling row of item thumbnails, each with a small round close badge that
 * passes the item's id to onRemove.
 */
@Composable
private fun ItemsRemovalStrip(
    items: List<ItemEntity>,
    onRemove: (String) -> Unit,
) {
    // ImageRequest.Builder needs a Context, read once here and shared by every thumbnail in the
    // loop.
    val context = LocalContext.current
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (item in items) {
            // The 72dp cell holds a 64dp photo anchored at bottom-start. This leaves an 8dp margin
            // at the top and right, where the badge sits over the photo's corner.
            Box(
                Modifier.size(size = 72.dp),
            ) {
                Surface(
                    modifier =
                        Modifier
                            .size(64.dp)
                            .align(Alignment.BottomStart),
                    shape = RoundedCornerShape(8.dp),
                    color = itemPhotoBackground,
                ) {
                    // The image is loaded from the local file at item.imagePath. It has no content
                    // description because the badge below carries the accessible label for the
                    // entry.
                    AsyncImage(
                        model =
                            ImageRequest.Builder(context)
                                .data(File(item.imagePath))
                                .crossfade(true)
                                .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
                // Offset comes before clip, background and clickable, so the 20dp circle, its fill
                // and its touch area all move together by (-2dp, 2dp) from the top-end corner.
                Box(
                    modifier =
                        Modifier
                            .size(20.dp)
                            .align(Alignment.TopEnd)
                            .offset(
                                x = (-2).dp,
                                y = 2.dp,
                            )
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable { onRemove(item.id) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Close,
                        contentDescription = stringResource(R.string.outfit_builder_item_remove_desc),
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }
    }
}

/**
 * The modal picker lists items not yet in the outfit, filtered by a chip row of item categories,
 * and reports a chosen id through onPickItem.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OutfitItemPickerBottomSheet(
    state: OutfitBuilderUiState,
    onClose: () -> Unit,
    onFilterChange: (String?) -> Unit,
    onPickItem: (String) -> Unit,
) {
    // Skipping the partial state opens the sheet straight to full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The filtered list is rebuilt only when the grouped items, the selected ids or the filter
    // change. Other state updates reuse the cached result.
    val available =
        remember(state.itemsByItemCategoryId, state.selectedItemIds, state.pickerCategoryFilter) {
            // Turning the ids into a set makes each membership check in the filter below constant
            // time instead of a list scan.
            val chosen = state.selectedItemIds.toSet()
            val cat = state.pickerCategoryFilter
            // A null filter merges every category's list into one. An id missing from the map
            // gives an empty list through orEmpty instead of null.
            val raw =
                if (cat == null) {
                    state.itemsByItemCategoryId.values.flatten()
                } else {
                    state.itemsByItemCategoryId[cat].orEmpty()
                }
            // Items already in the outfit are dropped, so the picker cannot offer the same item
            // twice.
            raw.filter { it.id !in chosen }
        }

    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    stringResource(R.string.outfit_picker_title),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onClose) {
                    Icon(Icons.Outlined.Close, contentDescription = null)
                }
            }

            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The "all" chip counts as selected exactly when the filter is null, matching the
                // merged list built above.
                FilterChip(
                    selected = state.pickerCategoryFilter == null,
                    onClick = { onFilterChange(null) },
                    label = { Text(stringResource(R.string.outfit_picker_filter_all)) },
                )
                // Chips come from itemCategories, not from the map's keys, so a category with no
                // items still gets a chip and shows the empty message when chosen.
                for (cat in state.itemCategories) {
                    FilterChip(
                        selected = state.pickerCategoryFilter == cat.id,
                        onClick = { onFilterChange(cat.id) },
                        label = { CategoryChipLabel(cat) },
                    )
                }
            }

            // The same empty message appears whether the category has no items or every item in it
            // has already been chosen.
            if (available.isEmpty()) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(R.string.outfit_picker_empty_category),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // The grid has three fixed columns and a 400dp height cap, so a long list scrolls
                // inside the grid while the header and chips stay in place.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = 400.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying cells by item id keeps each cell tied to its item when earlier items
                    // drop out of the list after being picked.
                    items(available, key = { it.id }) { item ->
                        PickerItemCell(item = item, onPick = onPickItem)
                    }
                }
            }
        }
    }
}

/**
 * The title switches between the edit and new strings only on state.isEditMode.
 */
@Composable
private fun OutfitBuilderTitle(state: OutfitBuilderUiState) {
    Text(
        stringResource(
            if (state.isEditMode) R.string.outfit_builder_title_edit else R.string.outfit_builder_title_new,
        ),
    )
}

/**
 * Cancelling calls onCancel directly and does not go through the view model, so nothing is saved
 * or cleared on the way out.
 */
@Composable
private fun CancelNavigationIcon(onCancel: () -> Unit) {
    IconButton(onClick = onCancel) {
        Icon(Icons.Outlined.Close, contentDescription = stringResource(R.string.outfit_builder_cancel))
    }
}

// Saving is offered once per run: the button is off while a save is in progress.
@Composable
private fun OutfitBuilderActions(viewModel: OutfitBuilderViewModel, state: OutfitBuilderUiState) {
    TextButton(onClick = viewModel::save, enabled = state.phase != BuilderPhase.Saving) {
        Text(stringResource(R.string.outfit_builder_save))
    }
}

@Composable
private fun CategoryChipLabel(cat: CategoryEntity) {
    Text(categoryLabel(cat))
}

/**
 * The card's click passes back only the item's id, which the sheet's onPickItem turns into an add
 * followed by a close.
 */
@Composable
private fun PickerItemCell(item: ItemEntity, onPick: (String) -> Unit) {
    PickerItemCard(item = item, onClick = { onPick(item.id) })
}
