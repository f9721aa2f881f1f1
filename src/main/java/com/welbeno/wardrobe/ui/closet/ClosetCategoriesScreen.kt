/*
 * Shows the closet tab from the view model's uiState. When the state reports itself empty, it
 * shows a centred headline and intro text; otherwise it shows a two-column lazy grid with one card
 * per row. Each card picks its cover, its label and a count text with separate zero and singular
 * wording, and a tap calls onOpenCategory with that row's category id. The extended floating
 * button calls onAdd in both cases, and the screen holds no state of its own besides the collected
 * flow.
 */
package com.welbeno.wardrobe.ui.closet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.CategoryCover
import com.welbeno.wardrobe.ui.common.CategoryIcons
import com.welbeno.wardrobe.ui.common.categoryLabel

/**
 * The closet tab: a grid of the categories that hold active items, each with its cover, label and
 * item count, or an empty state; the FAB starts adding an item.
 */
@Composable
fun ClosetCategoriesScreen(
    contentPadding: PaddingValues,
    onAdd: () -> Unit,
    onOpenCategory: (String) -> Unit,
    viewModel: ClosetCategoriesViewModel = viewModel(factory = ClosetCategoriesViewModel.factory()),
) {
    // Collection follows the lifecycle, so the flow is only read while the screen is at least
    // started; the delegate re-reads it on each change and triggers recomposition.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        modifier = Modifier.padding(contentPadding),
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAdd,
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text(stringResource(R.string.closet_fab_add)) },
            )
        },
    ) { inner ->
        if (state.isEmpty) {
            // The vertical arrangement is centred, so the two texts sit as a pair in the middle of
            // the free area rather than at the top.
            Column(
                modifier = Modifier.fillMaxSize().padding(inner).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(R.string.closet_empty_headline),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center,
                )
                Text(
                    stringResource(R.string.closet_empty_intro),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
            // Leaves the Scaffold content early so the grid is never composed beneath the empty
            // state.
            return@Scaffold
        }
        // There are always two columns, whatever the screen width; the 16 dp is content padding,
        // so it scrolls together with the cards.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().padding(inner),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keys are the category ids, which ties each card's composition to its category when
            // rows move or disappear; the lazy grid requires these keys to be unique.
            items(state.rows, key = { it.category.id }) { row ->
                ClosetCategoryCard(row = row, onClick = { onOpenCategory(row.category.id) })
            }
        }
    }
}

/**
 * A square cover on top and a text block below, with the whole card clickable.
 */
@Composable
private fun ClosetCategoryCard(row: ClosetCategoryRow, onClick: () -> Unit) {
    val category = row.category
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        // A chosen cover image or preset icon wins; otherwise the first item's photo shows, and the
        // emoji only when that photo is missing.
        CategoryCover(
            coverPath = category.coverPath
                ?: row.coverImagePath.takeIf { CategoryIcons.find(category.iconKey) == null },
            iconKey = category.iconKey,
            emoji = category.iconEmoji,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            fallback = {},
        )
        Column(modifier = Modifier.padding(12.dp)) {
            Text(categoryLabel(category), style = MaterialTheme.typography.titleSmall)
            Text(
                text = when (row.itemCount) {
                    // Zero gets its own phrase and one gets a singular string; any other count,
                    // for example 3, is passed as the format argument of the plural text.
                    0 -> stringResource(R.string.closet_categories_no_items_yet)
                    1 -> stringResource(R.string.closet_categories_item_count_one)
                    else -> stringResource(R.string.closet_categories_item_count, row.itemCount)
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
