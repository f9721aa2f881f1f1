/*
 * Builds the archived-items screen state by combining three repository streams: archived items,
 * all categories and all item color rows. On each emission every archived item becomes a row
 * carrying its category label and parsed colors. The factory takes the container from the
 * WardrobeApp application object.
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
import com.welbeno.wardrobe.ui.common.categoryLabel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

class ArchivedItemsViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * combine emits only once all three flows have emitted, so the initial state stays loading
     * until then; the upstream stays active for 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<ArchivedItemsUiState> =
        combine(
            container.itemRepository.observeArchived(),
            container.categoryRepository.observeAll(),
            container.itemRepository.observeAllColors(),
        ) { items, categories, colorRows ->
            val catById = categories.associateBy { it.id }
            // An item whose color rows all hold unknown keys gets an empty list here, not the
            // legacy fallback.
            val colorsById = colorRows.groupBy { it.itemId }
            val rows = items.map { item ->
                val cat = catById[item.categoryId]
                // An item whose category id is not found shows a dash instead of a label.
                val label = cat?.let { categoryLabel(it) } ?: "—"
                // Items without color rows fall back to their single legacy color code
                val cols = colorsById[item.id]?.mapNotNull { ColorCode.fromKeyOrNull(it.colorCode) }
                    ?: listOfNotNull(ColorCode.fromKeyOrNull(item.colorCode))
                ArchivedItemRow(item = item, categoryLabel = label, colors = cols)
            }
            ArchivedItemsUiState(items = rows, isLoading = false)
        }
            .distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ArchivedItemsUiState())

    companion object {
        fun factory(): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                    ArchivedItemsViewModel(
                        application = app,
                        container = app.container,
                    )
                }
            }
    }
}
