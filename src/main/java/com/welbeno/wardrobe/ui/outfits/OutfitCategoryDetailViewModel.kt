/*
 * Merges four repository streams (active categories, all outfits, outfit-item relation rows and
 * active items) into one UI state, and rebuilds every page whenever any of them emits. Relation
 * rows are grouped per outfit to give each card its item ids, and those ids are looked up among
 * active items to get cover image paths. Equal results are dropped, and the state stays shared for
 * five seconds after the last collector leaves.
 */
package com.welbeno.wardrobe.ui.outfits

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

/**
 * Data source for the outfit-category detail pager. Builds one page per active
 * category that has outfits (cards with cover images), in sort order, followed
 * by a page for outfits without a category.
 */
class OutfitCategoryDetailViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    val uiState: StateFlow<OutfitCategoryDetailUiState> = combine(
        container.outfitCategoryRepository.observeActive(),
        container.outfitRepository.observeAll(),
        container.outfitRepository.observeAllOutfitItems(),
        container.itemRepository.observeActive(),
    ) { categories, outfits, outfitItemRows, items ->
        val itemsById = items.associateBy { it.id }
        // groupBy keeps row order, so each card's item ids and cover paths follow the order in
        // which the relation rows arrive.
        val itemIdsByOutfit = outfitItemRows
            .groupBy { it.outfitId }
            .mapValues { (_, relations) -> relations.map { it.itemId } }
        // An id with no active item, or with no image path, is skipped in coverImagePaths only, so
        // an outfit with three items, one of them inactive, keeps three itemIds but gets two cover
        // paths.
        fun cardFor(outfit: OutfitEntity) = OutfitCardData(
            outfit = outfit,
            itemIds = itemIdsByOutfit[outfit.id].orEmpty(),
            coverImagePaths = itemIdsByOutfit[outfit.id].orEmpty().mapNotNull { itemsById[it]?.imagePath },
        )
        val outfitsByCategory = outfits.groupBy { it.categoryId }
        // Categories without outfits give null and drop out, and outfits whose categoryId matches
        // no active category land on no page.
        val categoryPages = categories.sortedBy { it.sortOrder }.mapNotNull { category ->
            val page = outfitsByCategory[category.id]?.map(::cardFor).orEmpty()
            if (page.isEmpty()) null else OutfitCategoryPage(category, page)
        }
        // Outfits with a null categoryId form the trailing page, which is added only when there is
        // at least one.
        val unsorted = outfitsByCategory[null]?.map(::cardFor).orEmpty()
        val synthPage =
            if (unsorted.isEmpty()) null else OutfitCategoryPage(unsortedSynthCategory, unsorted)
        OutfitCategoryDetailUiState(
            pages = categoryPages + listOfNotNull(synthPage),
            loaded = true,
        )
    }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), OutfitCategoryDetailUiState())

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws unless the Application is a WardrobeApp.
                val app = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp)
                OutfitCategoryDetailViewModel(app, app.container)
            }
        }
    }
}
