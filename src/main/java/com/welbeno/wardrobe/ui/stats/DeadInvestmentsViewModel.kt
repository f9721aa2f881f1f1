/*
 * Exposes a screen state listing items with no wears in the selected period, along with their
 * count and summed price. The selected period drives a repository query that restarts whenever the
 * period changes. Each result is paired with its period and combined with the category list into
 * one state. Sorting and the cap of 60 apply only to the displayed list, while the count and value
 * cover every dead item.
 */
package com.welbeno.wardrobe.ui.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.repository.CategoryRepository
import com.welbeno.wardrobe.data.repository.StatsRepository
import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.StatsPeriod
import java.time.LocalDate
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsFirst
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Items are classified as "dead investments" if they have zero wears within the
 * selected [StatsPeriod].
 */
class DeadInvestmentsViewModel(
    application: Application,
    statsRepository: StatsRepository,
    categoryRepository: CategoryRepository,
    today: () -> LocalDate = { LocalDate.now() },
) : AndroidViewModel(application) {

    // Starts at DEFAULT_PERIOD, and each selectPeriod call writes here, which starts a new query.
    private val selectedPeriod = MutableStateFlow(DEFAULT_PERIOD)

    // flatMapLatest cancels the previous period's query on a change, and today() is read once per
    // switch. Pairing items with their period keeps the filter below using the same period that
    // produced them.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val itemsInPeriod =
        selectedPeriod.flatMapLatest { period ->
            statsRepository.observeItemsWornInPeriod(period.sinceDate(today()))
                .map { items -> period to items }
        }

    // Holds the default state until the first combination emits, and sharing stops 5 seconds after
    // the last subscriber leaves.
    val uiState: StateFlow<DeadInvestmentsUiState> =
        combine(itemsInPeriod, categoryRepository.observeAll()) { (period, allItems), categories ->
            val dead = allItems.filter { item -> item.wearCountFor(period) == 0 }
            // With 75 dead items, 60 rows are shown but deadCount is still 75.
            val sorted = dead.sortedWith(DEAD_ORDER).take(60)
            // Summing as Long keeps many prices from overflowing Int.
            val totalValue = dead.sumOf { it.priceCents.toLong() }
            val hasItems = allItems.isNotEmpty()
            DeadInvestmentsUiState(
                items = sorted,
                deadCount = dead.size,
                deadValueCents = totalValue,
                hasAnyItems = hasItems,
                period = period,
                categoryNamesById = categories.associate { it.id to it.name },
                isLoading = false,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DeadInvestmentsUiState())

    fun selectPeriod(period: StatsPeriod) { selectedPeriod.value = period }

    companion object {
        val DEFAULT_PERIOD = StatsPeriod.MONTHS_3

        // Priciest first; ties broken by last worn date (never worn first), then by id.
        internal val DEAD_ORDER: Comparator<ItemPeriodWear> =
            compareByDescending<ItemPeriodWear> { it.priceCents }
                .thenBy(nullsFirst(naturalOrder())) { it.lastWornDate }
                .thenBy { it.id }

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast assumes the application is WardrobeApp and throws ClassCastException
                // otherwise.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                DeadInvestmentsViewModel(app, app.container.statsRepository, app.container.categoryRepository)
            }
        }
    }
}
