/*
 * Specialises the shared top/flop statistics view model for cost-per-wear by keeping only items
 * whose cpwCents is set and ordering them with CPW_ASCENDING. The builder puts the ascending list
 * into bestByCpw and the descending list into worstByCpw, and it always clears isLoading.
 */
package com.welbeno.wardrobe.ui.stats

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer

class CpwDetailViewModel(
    application: Application,
    container: WardrobeContainer,
) : StatsTopFlopViewModel<CpwDetailUiState>(
    application = application,
    container = container,
    itemFilter = { it.cpwCents != null },
    ascendingOrder = CPW_ASCENDING,
    build = { desc, asc, hasAny, names, selected, options ->
        CpwDetailUiState(
            bestByCpw = asc,
            worstByCpw = desc,
            hasAnyCpw = hasAny,
            categoryNamesById = names,
            selectedCategoryId = selected,
            categoryOptionIds = options,
            isLoading = false,
        )
    },
    initialState = CpwDetailUiState(),
) {
    // Passes id, which may be null, unchanged to the inherited selection logic.
    fun selectCategory(id: String?) = selectCategoryInternal(id)

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // This cast throws ClassCastException if the running Application is not
                // WardrobeApp.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                CpwDetailViewModel(app, app.container)
            }
        }
    }
}
