/*
 * Shows one outfit from a view model: its name in the top bar, a header with cover, category and
 * total value, a calendar button and a tappable card for each item, plus a confirmation dialog
 * before deletion. OutfitDetailScreen collects the view model's uiState and deleteState flows, and
 * every child composable only reads the resulting OutfitDetailUiState and reports taps back
 * through the caller's lambdas. Deleting follows a fixed order: the Delete action only sets a
 * local flag, the dialog's confirm button calls viewModel.delete(), and the screen is left only
 * once deleteState later becomes Done.
 */
package com.welbeno.wardrobe.ui.outfits

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.ui.common.OutfitCover
import com.welbeno.wardrobe.ui.common.formatIsoDate
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * Read-only outfit detail. The top bar offers Edit / Delete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutfitDetailScreen(
    outfitId: String,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onEdit: (String) -> Unit,
    onOpenItem: (String) -> Unit,
    onAddToCalendar: (String) -> Unit,
    onDeleted: () -> Unit,
    viewModel: OutfitDetailViewModel = viewModel(
        factory = OutfitDetailViewModel.factory(outfitId)
    ),
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so the screen reads
    // the latest values when it comes back to the foreground.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val deleteState by viewModel.deleteState.collectAsStateWithLifecycle()
    // The dialog's visibility lives only in this composition; the view model never sees it.
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Keyed on deleteState, so the effect reruns only when that value changes, and onDeleted fires
    // once on the change to Done rather than on every recomposition.
    LaunchedEffect(deleteState) { if (deleteState == DeleteState.Done) onDeleted() }
    // Leaves the screen once the outfit is reported missing; keying on the flag stops onBack from
    // repeating while it stays true. After a delete from here onDeleted leaves, so onBack would
    // pop a second screen.
    LaunchedEffect(uiState.notFound) { if (uiState.notFound && deleteState == DeleteState.Idle) onBack() }

    // The body is padded twice: once by the Scaffold's own insets and once by the contentPadding
    // passed in by the caller.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { OutfitDetailTitle(uiState) },
                navigationIcon = { BackNavigationIcon(onBack) },
                actions = { OutfitDetailActions(onEdit, outfitId, uiState, onDelete = { showDeleteConfirm = true }) },
            )
        },
    ) { inner ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // While the outfit is still loading or is missing, the body stays an empty box and
            // only the top bar shows.
            uiState.outfit?.let { outfit ->
                OutfitDetailContent(
                    state = uiState,
                    onOpenItem = onOpenItem,
                    onAddToCalendar = { onAddToCalendar(outfit.id) },
                )
            }
        }
    }

    // The message below needs the outfit's name, and this check is what makes the !! on it hold in
    // this composition. If the outfit turns null while the flag is true, the dialog hides but the
    // flag stays set, so it shows again if the outfit returns.
    if (showDeleteConfirm && uiState.outfit != null) {
        // Confirm clears the flag before calling delete(), so the dialog closes at once; the
        // outcome arrives later through deleteState, not from this call.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(onClick = { showDeleteConfirm = false; viewModel.delete() }) {
                    DeleteConfirmLabel()
                }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm = false }) { CancelLabel() } },
            title = { DeleteConfirmTitle() },
            text = { Text(stringResource(R.string.outfit_detail_delete_confirm_message, uiState.outfit!!.name)) },
        )
    }
}

/**
 * Returns early on a null outfit, so the list never draws without a loaded outfit, even if a
 * caller skips the check.
 */
@Composable
private fun OutfitDetailContent(
    state: OutfitDetailUiState,
    onOpenItem: (String) -> Unit,
    onAddToCalendar: () -> Unit,
) {
    val outfit = state.outfit ?: return
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed rows use string keys built from the outfit id, so they stay distinct from the item
        // cards, which are keyed by bare item id.
        item(key = "header:${outfit.id}") { OutfitHeader(state) }
        item(key = "add-to-calendar:${outfit.id}") { AddToCalendarButton(onAddToCalendar) }
        item(key = "items-label:${outfit.id}") { ItemsLabel() }
        // An empty item list shows a single message row in place of the cards.
        if (state.items.isEmpty()) {
            item(key = "no-items") { NoItemsMessage() }
        } else {
            // Keying by item id keeps each card's composition tied to its item when the list
            // changes; ids must be unique here, since LazyColumn rejects duplicate keys.
            items(state.items, key = { it.id }) { item ->
                OutfitItemRowContent(item, state, onOpenItem)
            }
        }
    }
}

/**
 * Item card: photo on a solid background, centered with [ContentScale.Fit]
 * (no crop) so the whole item shows. Tapping the card calls [onClick].
 */
@Composable
internal fun OutfitItemDetailRow(
    item: ItemEntity,
    categoryName: String?,
    onClick: () -> Unit,
) {
    // The context is needed only to build the Coil image request below.
    val ctx = LocalContext.current
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(itemPhotoBackground),
                contentAlignment = Alignment.Center,
            ) {
                // The photo is loaded from a local file path, not a URL. With Fit inside the 96 dp
                // box, a wide photo leaves bands above and below where itemPhotoBackground shows
                // through.
                AsyncImage(
                    model = ImageRequest.Builder(ctx)
                        .data(File(item.imagePath))
                        .crossfade(true)
                        .build(),
                    contentDescription = categoryName,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            Column(
                modifier = Modifier.fillMaxWidth().padding(end = 4.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A null category name shows a dash, so the row keeps its height.
                Text(
                    text = categoryName ?: "—",
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium),
                )
                // The price line appears only for a positive amount; zero or negative cents hide
                // it. The Int is widened to Long for the formatter, so 1999 is passed as 1999L.
                if (item.purchasePriceCents > 0) {
                    Text(
                        text = formatEuroCents(item.purchasePriceCents.toLong()),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The purchase line is skipped when purchaseDate is null; otherwise the stored ISO
                // string is formatted before it goes into the string resource.
                item.purchaseDate?.let { iso ->
                    Text(
                        text = stringResource(
                            R.string.outfit_detail_item_purchased_on,
                            formatIsoDate(iso),
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

@Composable
private fun OutfitDetailTitle(uiState: OutfitDetailUiState) {
    // Falls back in order: the outfit name, then the not-found text when notFound is set, then an
    // empty title while loading.
    Text(
        text = uiState.outfit?.name
            ?: if (uiState.notFound) stringResource(R.string.outfit_detail_notfound) else "",
        maxLines = 1,
    )
}

@Composable
private fun BackNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The auto-mirrored arrow flips for right-to-left layouts.
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = stringResource(R.string.common_back))
    }
}

// Edit and delete stay off until the outfit has loaded.
@Composable
private fun OutfitDetailActions(
    onEdit: (String) -> Unit,
    outfitId: String,
    uiState: OutfitDetailUiState,
    onDelete: () -> Unit,
) {
    // Both buttons share this one check, so they switch on together once the outfit arrives.
    val loaded = uiState.outfit != null
    // Edit is given the outfitId parameter the screen was opened with, not an id read from
    // uiState.
    IconButton(onClick = { onEdit(outfitId) }, enabled = loaded) {
        Icon(Icons.Outlined.Edit, contentDescription = stringResource(R.string.outfit_detail_edit_desc))
    }
    IconButton(onClick = onDelete, enabled = loaded) {
        Icon(Icons.Outlined.Delete, contentDescription = stringResource(R.string.outfit_detail_delete_desc))
    }
}

@Composable
private fun DeleteConfirmLabel() {
    Text(stringResource(R.string.outfit_detail_delete_confirm_action))
}

@Composable
private fun CancelLabel() {
    Text(stringResource(R.string.outfit_detail_delete_cancel))
}

@Composable
private fun DeleteConfirmTitle() {
    Text(stringResource(R.string.outfit_detail_delete_confirm_title))
}

/** Cover (or a collage of the item photos), the outfit category and the total value. */
@Composable
private fun OutfitHeader(state: OutfitDetailUiState) {
    val outfit = state.outfit ?: return
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(CANVAS_ASPECT_RATIO)
                .clip(RoundedCornerShape(12.dp))
                .background(itemPhotoBackground),
        ) {
            // The cover gets the stored cover path along with every item's image path in list
            // order, so it can fall back to the item photos.
            OutfitCover(outfit.coverPath, state.items.map { it.imagePath })
        }
        // The category line is left out when the outfit has no category.
        state.outfitCategory?.let { category ->
            Text(categoryTitleLabel(category), style = MaterialTheme.typography.titleMedium)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(R.string.outfit_detail_total_label), style = MaterialTheme.typography.bodyLarge)
            // The total is shown as given in the state; this composable does not add up the item
            // prices itself.
            Text(
                formatEuroCents(state.totalCents),
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
            )
        }
    }
}

@Composable
private fun AddToCalendarButton(onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        // The icon has no content description because the text beside it already labels the button
        // for screen readers.
        Icon(Icons.Outlined.CalendarMonth, contentDescription = null)
        Spacer(modifier = Modifier.size(8.dp))
        Text(stringResource(R.string.outfit_detail_add_to_calendar))
    }
}

@Composable
private fun ItemsLabel() {
    Text(stringResource(R.string.outfit_detail_items_label), style = MaterialTheme.typography.titleMedium)
}

@Composable
private fun NoItemsMessage() {
    Text(
        stringResource(R.string.outfit_detail_no_items),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
private fun OutfitItemRowContent(item: ItemEntity, state: OutfitDetailUiState, onOpenItem: (String) -> Unit) {
    // The category is looked up by the item's categoryId; an id missing from the map gives null,
    // which the card shows as a dash.
    OutfitItemDetailRow(
        item = item,
        categoryName = state.itemCategoriesById[item.categoryId]?.name,
        onClick = { onOpenItem(item.id) },
    )
}
