/*
 * Builds the closet's per-category pages by combining active categories, active items and all
 * item-color rows from the container's repositories into one state. Each emission regroups colors
 * by item id and items by category, then orders categories by sortOrder. The factory wires it to
 * the app's container.
 */
package com.welbeno.wardrobe.ui.closet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.ColorCode
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

class ClosetCategoryItemsViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Recomputed when any of the three flows emits; distinctUntilChanged drops states equal to the
     * last one, and stateIn keeps collecting until 5 seconds after the last subscriber leaves,
     * starting from the default state.
     */
    val uiState: StateFlow<ClosetCategoryItemsUiState> = combine(
        container.categoryRepository.observeActive(),
        container.itemRepository.observeActive(),
        container.itemRepository.observeAllColors(),
    ) { categories, items, colorRows ->
        val colorsByItemId = colorRows.groupBy { it.itemId }.mapValues { (_, rows) ->
            rows.mapNotNull { ColorCode.fromKeyOrNull(it.colorCode) }
        }
        // A category with no active items has no key here, so orEmpty below gives an empty list.
        val itemsByCat = items.groupBy { it.categoryId }
        // Categories without any active items get no page
        val pages = categories
            .sortedBy { it.sortOrder }
            .mapNotNull { cat ->
                val catItems = itemsByCat[cat.id].orEmpty()
                if (catItems.isEmpty()) null
                else ClosetCategoryPage(category = cat, items = catItems)
            }
        ClosetCategoryItemsUiState(
            pages = pages,
            colorsByItemId = colorsByItemId,
        )
    }.distinctUntilChanged()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            ClosetCategoryItemsUiState(),
        )

    companion object {
        fun factory(): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // A ClassCastException is thrown here if the application is not a WardrobeApp.
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                    ClosetCategoryItemsViewModel(app, app.container)
                }
            }
    }
}
