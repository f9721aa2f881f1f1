/*
 * Turns two flows from the container's stats repository into one screen state. The colour groups
 * and the closet item count are merged by combine, wrapped in a ColorDistributionUiState with
 * loading cleared, and held as a StateFlow in viewModelScope. The companion factory builds the
 * view model from the app's container.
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
import com.welbeno.wardrobe.data.repository.StatsRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel cho màn hình phân bố màu.
 *
 * Kết hợp [StatsRepository.observeColorDistribution] với
 * [StatsRepository.observeItemCount] (để hiển thị tổng số món) thành một
 * [ColorDistributionUiState].
 */
class ColorDistributionViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    private val repo = container.statsRepository

    /**
     * combine emits only after both flows have produced a value, so collectors see the default
     * state with isLoading true until then. After that, each emission from either side rebuilds
     * the whole state, and WhileSubscribed(5_000) keeps the upstream alive five seconds after the
     * last collector leaves.
     */
    val uiState: StateFlow<ColorDistributionUiState> =
        combine(
            repo.observeColorDistribution(),
            repo.observeItemCount(),
        ) { entries, count ->
            ColorDistributionUiState(entries = entries, closetItemCount = count, isLoading = false)
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ColorDistributionUiState(),
            )

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The Application taken from the creation extras must be WardrobeApp, or the cast
                // throws when the view model is created.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                        as WardrobeApp
                ColorDistributionViewModel(app, app.container)
            }
        }
    }
}
