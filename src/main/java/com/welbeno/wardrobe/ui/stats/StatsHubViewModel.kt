/*
 * Merges four stats repository flows into one StatsUiState for the statistics hub: item count,
 * total value in cents, overall cost per wear, and colour groups. The merged state is held as a
 * StateFlow in viewModelScope, and the companion factory wires the view model to the application's
 * container.
 */
package com.welbeno.wardrobe.ui.stats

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
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel cho StatsScreen (hub). Kết hợp 4 luồng dữ liệu thống kê thành một [StatsUiState].
 */
class StatsHubViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    private val repo = container.statsRepository

    /**
     * No state is built until all four flows have emitted at least once, so the default
     * StatsUiState with isLoading true is shown until then. The lambda's parameters follow the
     * order of the flows passed to combine, so reordering one list without the other mixes up the
     * fields. Sharing stops five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<StatsUiState> =
        combine(
            repo.observeItemCount(),
            repo.observeTotalValueCents(),
            repo.observeOverallCostPerWearCents(),
            repo.observeColorDistribution(),
        ) { count, value, cpw, colors ->
            StatsUiState(
                itemsCount = count,
                totalValueCents = value,
                overallCostPerWearCents = cpw,
                colorDistribution = colors,
                isLoading = false,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), StatsUiState())

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // As in the colour screen factory, the Application from the creation extras is
                // cast to WardrobeApp, and the cast fails if it is any other type.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                        as WardrobeApp
                StatsHubViewModel(app, app.container)
            }
        }
    }
}
