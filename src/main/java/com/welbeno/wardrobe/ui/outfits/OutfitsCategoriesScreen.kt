package com.welbeno.wardrobe.ui.outfits

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.OutfitCoverCollage
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground

/** The outfits tab: one row per outfit category that has outfits, the unsorted bucket last. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutfitsCategoriesScreen(
    paddingValues: PaddingValues,
    onCreateOutfit: () -> Unit,
    onOpenCategory: (String) -> Unit,
    viewModel: OutfitsCategoriesViewModel = viewModel(factory = OutfitsCategoriesViewModel.factory()),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        modifier = Modifier.padding(paddingValues),
        topBar = { TopAppBar(title = { Text(stringResource(R.string.nav_outfits)) }) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onCreateOutfit,
                icon = { Icon(Icons.Outlined.Add, contentDescription = null) },
                text = { Text(stringResource(R.string.outfits_fab_add)) },
            )
        },
    ) { inner ->
        if (state.isEmpty) {
            Column(
                modifier = Modifier.fillMaxSize().padding(inner).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.outfits_empty_headline), style = MaterialTheme.typography.titleLarge)
                Text(
                    stringResource(R.string.outfits_empty_intro),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(inner),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(state.rows, key = { it.category.id }) { row ->
                    OutfitsCategoryRowCard(row, onClick = { onOpenCategory(row.category.id) })
                }
            }
        }
    }
}

@Composable
private fun OutfitsCategoryRowCard(row: OutfitsCategoryRow, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Box(
                Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(itemPhotoBackground),
            ) {
                OutfitCoverCollage(row.coverImagePaths)
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(categoryTitleLabel(row.category), style = MaterialTheme.typography.titleMedium)
                Text(
                    when (row.outfitCount) {
                        0 -> stringResource(R.string.outfits_categories_no_outfits_yet)
                        1 -> stringResource(R.string.outfits_categories_outfit_count_one)
                        else -> stringResource(R.string.outfits_categories_outfit_count, row.outfitCount)
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
