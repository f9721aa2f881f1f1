/*
 * Builds the outfit category overview by combining active categories, all outfits, outfit-to-item
 * links and active items into one list of category rows. Each emission regroups everything from
 * scratch. Outfits are bucketed by category, each category with outfits gets a count and cover
 * images, and outfits without a category form a trailing unsorted row. The result is held as a
 * StateFlow that starts from an empty state, and the factory builds the view model from the
 * application's container.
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

class OutfitsCategoriesViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Any of the four sources emitting recomputes the whole state, distinctUntilChanged drops
     * results equal to the previous one, and upstream collection continues for 5 seconds after the
     * last subscriber leaves.
     */
    val uiState: StateFlow<OutfitsCategoriesUiState> =
        combine(
            container.outfitCategoryRepository.observeActive(),
            container.outfitRepository.observeAll(),
            container.outfitRepository.observeAllOutfitItems(),
            container.itemRepository.observeActive(),
        ) { categories, outfits, outfitItemRows, items ->
            val itemsById = items.associateBy { it.id }
            val itemIdsByOutfit = outfitItemRows.groupBy { it.outfitId }
                .mapValues { (_, rows) -> rows.map { it.itemId } }

            // An item id yields no path if the item is missing from the active items or has a null
            // image path.
            fun coverPathsFor(outfit: OutfitEntity): List<String> =
                itemIdsByOutfit[outfit.id].orEmpty().mapNotNull { itemsById[it]?.imagePath }

            // Cover images come from the first outfit in the category that has any.
            fun coverForCategory(outfitsInCat: List<OutfitEntity>): List<String> =
                outfitsInCat.map { coverPathsFor(it) }.firstOrNull { it.isNotEmpty() }.orEmpty()

            val outfitsByCategory = outfits.groupBy { it.categoryId }
            val rows = categories
                .sortedBy { it.sortOrder }
                .mapNotNull { cat ->
                    val outfitsInCat = outfitsByCategory[cat.id].orEmpty()
                    // Categories without outfits get no row, and outfits whose category id matches
                    // no active category appear in no row at all.
                    if (outfitsInCat.isEmpty()) null
                    else OutfitsCategoryRow(
                        category = cat,
                        coverImagePaths = coverForCategory(outfitsInCat),
                        outfitCount = outfitsInCat.size,
                    )
                }

            // The unsorted row is appended after all sorted rows, matching its Int.MAX_VALUE sort
            // order.
            val unsortedOutfits = outfitsByCategory[null].orEmpty()
            val allRows = if (unsortedOutfits.isNotEmpty()) {
                rows + OutfitsCategoryRow(
                    category = unsortedSynthCategory,
                    coverImagePaths = coverForCategory(unsortedOutfits),
                    outfitCount = unsortedOutfits.size,
                )
            } else rows

            // isEmpty is based on all outfits rather than on rows, so it can be false while rows
            // is empty.
            OutfitsCategoriesUiState(
                rows = allRows,
                isEmpty = outfits.isEmpty(),
            )
        }.distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = OutfitsCategoriesUiState(),
            )

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast to WardrobeApp provides the container that supplies the repositories.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                OutfitsCategoriesViewModel(app, app.container)
            }
        }
    }
}
