/*
 * Builds the closet category list from the active category and active item flows. A change in
 * either flow rebuilds every row, and consecutive equal states are dropped. Collectors share one
 * StateFlow that starts empty and keeps its upstream running for five seconds after the last
 * collector leaves.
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

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

class ClosetCategoriesViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Rows follow sortOrder, and each cover is the first item of its group in the order the item
     * flow emits; categories A, B, C with two items in A and one in C give rows A (2) and C (1).
     */
    val uiState: StateFlow<ClosetCategoriesUiState> = combine(
        container.categoryRepository.observeActive(),
        container.itemRepository.observeActive(),
    ) { categories, items ->
        val grouped = items.groupBy { it.categoryId }
        // Categories without any items are left out.
        val rows = categories.sortedBy { it.sortOrder }.mapNotNull { category ->
            val bucket = grouped[category.id].orEmpty()
            if (bucket.isEmpty()) {
                null
            } else {
                ClosetCategoryRow(
                    category = category,
                    coverImagePath = bucket.firstOrNull()?.imagePath,
                    itemCount = bucket.size,
                )
            }
        }
        // isEmpty reads all items, so items matching no active category leave rows empty while
        // isEmpty is false.
        ClosetCategoriesUiState(
            rows = rows,
            isEmpty = items.isEmpty(),
        )
    }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ClosetCategoriesUiState(),
        )

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                ClosetCategoriesViewModel(app, app.container)
            }
        }
    }
}
