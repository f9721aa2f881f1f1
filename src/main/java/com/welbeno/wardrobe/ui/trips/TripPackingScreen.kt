package com.welbeno.wardrobe.ui.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.categoryLabel

/**
 * Packing list of one trip: its items, direct and through its outfits, grouped by category, each
 * ticked packed or unpacked, with the progress over all of them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripPackingScreen(
    tripId: String,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    viewModel: TripPackingViewModel = viewModel(factory = TripPackingViewModel.factory(tripId)),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.trip_packing_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
                    }
                },
            )
        },
    ) { inner ->
        Box(Modifier.fillMaxSize().padding(inner)) {
            when {
                state.notFound -> Text(stringResource(R.string.trip_detail_notfound), Modifier.align(Alignment.Center))
                state.trip == null -> Unit
                state.progress.isEmpty -> Column(
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(stringResource(R.string.trip_packing_empty_headline), style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.trip_packing_empty_intro),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    item(key = "progress") {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(
                                "${stringResource(R.string.trip_packing_progress_label)} " +
                                    "${state.progress.packedCount}/${state.progress.totalCount}",
                                style = MaterialTheme.typography.titleMedium,
                            )
                            LinearProgressIndicator(
                                progress = { state.progress.packedCount.toFloat() / state.progress.totalCount },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                    state.sections.forEach { section ->
                        item(key = "cat-${section.category.id}") {
                            Text(
                                "${categoryLabel(section.category)} ${section.packedCount}/${section.totalCount}",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.titleSmall,
                                modifier = Modifier.padding(top = 12.dp),
                            )
                        }
                        items(section.items, key = { "item-${it.item.id}" }) { packing ->
                            PackingRow(packing) { viewModel.setPacked(packing.item.id, it) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PackingRow(packing: PackingItem, onPackedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = packing.isPacked, role = Role.Checkbox, onValueChange = onPackedChange),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Thumbnail(packing.item.imagePath)
        // Outfits that bring the item in are named; a direct assignment adds no text.
        Text(
            packing.sources.filterIsInstance<PackingSource.ViaOutfit>().joinToString { it.outfitName },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f),
        )
        Checkbox(checked = packing.isPacked, onCheckedChange = null)
    }
}
