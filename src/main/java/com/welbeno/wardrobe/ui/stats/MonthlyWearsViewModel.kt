/*
 * Exposes the 12-month wear trend as a StateFlow. When collection starts, it reads today's date
 * once and asks the repository for counts since the window start. Each emission is zero-filled
 * into a complete UI state. The factory takes the repository from the application container.
 */
package com.welbeno.wardrobe.ui.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.repository.StatsRepository
import java.time.LocalDate
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class MonthlyWearsViewModel(
    application: Application,
    statsRepository: StatsRepository,
    today: () -> LocalDate = { LocalDate.now() },
) : AndroidViewModel(application) {

    // Until the repository's first emission, collectors see the default state with isLoading set
    // to true.
    val uiState: StateFlow<MonthlyWearsUiState> = flow {
        // The date is read once per upstream start, so the window stays fixed until collection
        // restarts after the 5-second idle timeout.
        val currentDate = today()
        val since = MonthlyWearsWindow.sinceDate(currentDate)
        emitAll(
            statsRepository.observeMonthlyWearCounts(since).map { counts ->
                MonthlyWearsUiState(
                    points = MonthlyWearsWindow.fill(counts, currentDate),
                    isLoading = false,
                )
            },
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = MonthlyWearsUiState(),
    )

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Requires the application to be WardrobeApp, since the cast fails otherwise.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                MonthlyWearsViewModel(app, app.container.statsRepository)
            }
        }
    }
}
