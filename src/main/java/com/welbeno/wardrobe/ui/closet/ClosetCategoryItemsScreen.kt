/*
 * Shows closet items category by category, with one swipeable pager page per category and a
 * two-column grid of item cards on each page. The main composable collects the view model's UI
 * state. When that state has no pages, it falls back to a scaffold with a closet-wide empty hint.
 * Otherwise it opens the pager on the requested category and titles the bar from the settled page.
 * On each page, tapping a card or its edit button calls onOpenItem with the item id, and item
 * colors are looked up by id in one map shared across all pages.
 */
package com.welbeno.wardrobe.ui.closet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.common.ItemCard

/**
 * Full-screen per-category item grid. A [HorizontalPager] lets the user swipe
 * left/right between categories.
 *
 * The page list is provided by [ClosetCategoryItemsViewModel].
 *
 * Top-app-bar title reflects the settled page of the pager, and the back
 * button invokes [onBack].
 *
 * @param initialCategoryId the pager opens on the page of this category, or on
 *   the first page if it is not found.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClosetCategoryItemsScreen(
    initialCategoryId: String,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    viewModel: ClosetCategoryItemsViewModel = viewModel(
        factory = ClosetCategoryItemsViewModel.factory()
    ),
) {
    // Collection is tied to the lifecycle, so the screen stops receiving updates while it is below
    // the started state and resumes with the latest value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // No pages: show a plain scaffold with a hint instead of the pager.
    if (state.pages.isEmpty()) {
        // The early return keeps the pager code from ever seeing zero pages, so the index lookups
        // below never run on an empty list.
        ClosetCategoryItemsEmptyScaffold(contentPadding, onBack)
        return
    }

    val pages = state.pages
    // Recomputed only when the page list or the requested id changes; indexOfFirst yields -1 for
    // an unknown id, and coerceAtLeast turns that into page 0.
    val startIndex = remember(pages, initialCategoryId) {
        state.pages.indexOfFirst { it.category.id == initialCategoryId }.coerceAtLeast(0)
    }
    // initialPage only applies when the pager state is first created, so a later change to
    // startIndex does not move an existing pager; the page count lambda is re-read, so a growing
    // or shrinking list changes the page count.
    val pagerState = rememberPagerState(initialPage = startIndex) { state.pages.size }
    // settledPage changes only after a swipe comes to rest, so the title does not flicker through
    // pages mid-drag, and derivedStateOf limits recomposition to actual page changes.
    val currentPage by remember { derivedStateOf { pagerState.settledPage } }
    // getOrNull covers a settled page that no longer exists after the list shrinks; the title then
    // falls back to an empty string.
    val currentEntity = state.pages.getOrNull(currentPage)?.category

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(currentEntity?.let { categoryLabel(it) }.orEmpty()) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back_action_description),
                        )
                    }
                },
            )
        },
    ) { inner ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
        ) {
            // Each page reads state.pages by index on every composition, so page content follows
            // the latest state rather than the list captured when the pager was created.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { pageIndex ->
                CategoryItemsPage(
                    page = state.pages[pageIndex],
                    colorsByItemId = state.colorsByItemId,
                    onOpenItem = onOpenItem,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ClosetCategoryItemsEmptyScaffold(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
) {
    // Mirrors the main scaffold's bar and padding, but with a fixed title, because there is no
    // category to name.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.closet_items_screen_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back_action_description),
                        )
                    }
                },
            )
        },
    ) { inner ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
        ) {
            EmptyHint()
        }
    }
}

@Composable
private fun CategoryItemsPage(
    page: ClosetCategoryPage,
    colorsByItemId: Map<String, List<ColorCode>>,
    onOpenItem: (String) -> Unit,
) {
    // A category with no items shows its own hint instead of an empty grid, so the page is never
    // blank.
    if (page.items.isEmpty()) {
        EmptyCategoryHint(emoji = page.category.iconEmoji)
        return
    }
    // The grid always has two columns, with 16dp padding and 12dp gaps.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keying by id keeps each card's state attached to its item when the list reorders; ids
        // must not repeat within a page, because lazy grid keys must be unique.
        items(page.items, key = { it.id }) { item ->
            ItemCard(
                item = item,
                colors = colorsByItemId[item.id].orEmpty(),
                badges = emptyList(),
                onClick = { onOpenItem(item.id) },
                imageOverlay = {
                    IconButton(
                        onClick = { onOpenItem(item.id) },
                        modifier = Modifier.align(Alignment.TopEnd).padding(4.dp),
                    ) {
                        Icon(
                            Icons.Filled.Edit,
                            contentDescription = stringResource(R.string.closet_action_edit),
                            tint = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                },
            )
        }
    }
}

@Composable
private fun EmptyCategoryHint(emoji: String?) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Categories without an emoji show a bullet in place of the icon.
        Text(
            text = emoji ?: "•",
            style = MaterialTheme.typography.displayMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = stringResource(R.string.closet_categories_no_items_yet),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun EmptyHint() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.closet_empty_headline),
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * With an emoji, the label is the emoji, a space, then the name; with a null emoji, a name of
 * "Shoes" comes back unchanged as "Shoes".
 */
private fun categoryLabel(category: CategoryEntity): String {
    val emoji = category.iconEmoji
    val name = category.name
    return if (emoji != null) "$emoji $name" else name
}
