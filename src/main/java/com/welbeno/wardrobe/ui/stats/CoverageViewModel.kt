/*
 * Builds the screen state for the least-worn items view, in which a chosen period and a chosen
 * category drive a repository query and a filter, and publishes the result as one StateFlow. A
 * period change restarts the wear query with a fresh since-date. A category change only refilters
 * the latest list. The sorted list is capped at 60 entries, and the factory wires in the
 * repositories from the application's container.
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
import java.util.Comparator
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.comparisons.compareBy
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsFirst

// ViewModel for the Coverage (low-wear) stats feature. Shows the owned items that
// have been neglected — worn fewest times in the chosen period — sorted by ascending
// wear (never-worn first), filtered by the selected category.
class CoverageViewModel(
    application: Application,
    statsRepository: StatsRepository,
    categoryRepository: CategoryRepository,
    today: () -> LocalDate = { LocalDate.now() }
) : AndroidViewModel(application) {

    // Selected period in StatsPeriod form, held in memory only.
    private val selectedPeriod = MutableStateFlow(DEFAULT_PERIOD)
    private val categorySelection = CategorySelection()

    // Each listing emission pairs the fetched items with the period they were fetched for, and
    // selectedPeriod is also combined directly. Right after selectPeriod, the state can therefore
    // show the new period while items and wornListPeriod still come from the old query. Sorting
    // uses that list period so wear counts match the data.
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<CoverageUiState> = combine(
        selectedPeriod.flatMapLatest { period ->
            statsRepository.observeItemsWornInPeriod(period.sinceDate(today()))
                .map { items -> period to items }
        },
        categoryRepository.observeAll(),
        selectedPeriod,
        categorySelection.selected
    ) { listing, categories, period, selectedCategoryId ->
        val (listPeriod, allItems) = listing
        val categoryIds = categoryOptionIds(categories, allItems)
        // The reconciled id, not the raw selection, both filters the list and is reported as
        // selectedCategoryId, so the shown selection always matches the filtering.
        val reconciledCategory = categorySelection.reconcile(selectedCategoryId, categoryIds)
        // Capping happens after sorting, so with 200 matching items only the 60 least-worn are
        // kept.
        val items = filterByCategory(allItems, reconciledCategory)
            .sortedWith(wornOrder(listPeriod))
            .take(60)
        CoverageUiState(
            items = items,
            period = period,
            wornListPeriod = listPeriod,
            categoryNamesById = categories.associate { it.id to it.name },
            selectedCategoryId = reconciledCategory,
            categoryOptionIds = categoryIds,
            isLoading = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = CoverageUiState()
    )

    // Changing the period makes flatMapLatest cancel the previous repository observation and start
    // a new one, with a since-date computed from today() at that moment.
    fun selectPeriod(period: StatsPeriod) {
        selectedPeriod.value = period
    }

    fun selectCategory(id: String?) {
        categorySelection.select(id)
    }

    companion object {
        /**
         * Every new instance starts from this period, since the selection is not saved anywhere.
         */
        val DEFAULT_PERIOD = StatsPeriod.MONTHS_3

        // Lowest wear first: never-worn (0) at the top, then ascending count, with
        // ties broken by least-recently-worn (nulls-first — a never-worn tie is the
        // most neglected) then id so the order is fully deterministic.
        internal fun wornOrder(period: StatsPeriod): Comparator<ItemPeriodWear> =
            compareBy<ItemPeriodWear> { it.wearCountFor(period) }
                .thenBy(nullsFirst(naturalOrder())) { it.lastWornDate }
                .thenBy { it.id }

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws ClassCastException if the application is not a WardrobeApp. After the
                // cast, app is smart-cast, so its container is reachable directly.
                app as WardrobeApp
                // today keeps its default, so the since-date comes from the system clock's current
                // date.
                CoverageViewModel(
                    app,
                    app.container.statsRepository,
                    app.container.categoryRepository
                )
            }
        }
    }
}
