package com.welbeno.wardrobe.ui.outfits

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.OutfitCover
import com.welbeno.wardrobe.ui.nav.AppRoute
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground

/**
 * A category's outfits as pages of a pager (every category with outfits, then the unsorted
 * bucket); it opens on the page of [categoryId]. Adding presets the current page's category.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutfitCategoryDetailScreen(
    categoryId: String,
    paddingValues: PaddingValues,
    onBack: () -> Unit,
    onOpenOutfit: (String) -> Unit,
    onAddOutfit: (String?) -> Unit,
    viewModel: OutfitCategoryDetailViewModel = viewModel(factory = OutfitCategoryDetailViewModel.factory()),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val pages = state.pages
    // The pager is made once the pages have arrived, so its first page can be the matching one.
    // Arrived with none (the last outfit was deleted), the page leaves.
    if (pages.isEmpty()) {
        if (state.loaded) LaunchedEffect(Unit) { onBack() }
        return
    }
    val pagerState = rememberPagerState(
        initialPage = pages.indexOfFirst { it.category.id == categoryId }.coerceAtLeast(0),
    ) { pages.size }
    val current = pages[pagerState.currentPage.coerceAtMost(pages.lastIndex)].category
    Scaffold(
        modifier = Modifier.padding(paddingValues),
        topBar = {
            TopAppBar(
                title = { Text(categoryTitleLabel(current)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Outlined.ArrowBack,
                            contentDescription = stringResource(R.string.outfits_category_back_desc),
                        )
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { onAddOutfit(current.id.takeIf { it != AppRoute.OutfitCategory.UNSORTED_ID }) },
            ) {
                Icon(Icons.Outlined.Add, contentDescription = stringResource(R.string.outfits_fab_add))
            }
        },
    ) { inner ->
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize().padding(inner)) { index ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(pages[index].outfits, key = { it.outfit.id }) { card ->
                    OutfitCard(card, onClick = { onOpenOutfit(card.outfit.id) })
                }
            }
        }
    }
}

@Composable
private fun OutfitCard(card: OutfitCardData, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(CANVAS_ASPECT_RATIO)
                    .clip(RoundedCornerShape(8.dp))
                    .background(itemPhotoBackground),
            ) {
                OutfitCover(card.outfit.coverPath, card.coverImagePaths)
            }
            Text(
                card.outfit.name,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                modifier = Modifier.padding(8.dp),
            )
        }
    }
}
