/*
 * Drives a year calendar that marks the dates a chosen item or outfit was worn, alongside the
 * category, item and outfit lists used to pick it. Year and selection live in two mutable flows.
 * Changing either restarts the worn-date query for that whole year. The result is combined with
 * five repository streams into one UI state, which is shared while observed, with a five-second
 * grace, and starts from a placeholder.
 */
package com.welbeno.wardrobe.ui.calendar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update

class CalendarYearViewModel(
    application: Application,
    container: WardrobeContainer,
    initialYear: Int,
    today: () -> LocalDate = { LocalDate.now() },
) : AndroidViewModel(application) {

    private val year = MutableStateFlow(initialYear)
    private val selection = MutableStateFlow<YearSelection?>(null)
    // Read once at construction, so the state's today stays fixed even if the view model outlives
    // midnight.
    private val todayValue: LocalDate = today()

    // Worn dates of the selected item or outfit within the shown year.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val snapshots: Flow<WornSnapshot> =
        combine(year, selection) { y, sel -> y to sel }.transformLatest { (y, sel) ->
            val from = "$y-01-01"
            // Bounds are plain text, so 2024 gives "2024-01-01" to "2024-12-31"; a year below 1000
            // is not zero padded.
            val to = "$y-12-31"
            val dates: Flow<List<String>> = when (sel) {
                // Without a selection, a single empty snapshot is still emitted, so a year change
                // reaches the UI.
                null -> flowOf(emptyList())
                is YearSelection.Item -> container.wearLogRepository.observeItemWornDates(sel.id, from, to)
                is YearSelection.Outfit -> container.wearLogRepository.observeOutfitWornDates(sel.id, from, to)
            }
            // transformLatest cancels the previous query whenever year or selection changes, so
            // results for an old year cannot overwrite the new one; repeated dates collapse in the
            // set.
            emitAll(dates.map { wornDates -> WornSnapshot(y, sel, wornDates.toSet()) })
        }

    // The category and item lists hold only active entries, but the by-id maps keep every entry,
    // so ids from worn logs or outfits still resolve.
    private val lookups: Flow<YearLookups> =
        combine(
            container.categoryRepository.observeAll(),
            container.itemRepository.observeActive(),
            container.itemRepository.observeAll(),
            container.outfitRepository.observeAll(),
            container.outfitRepository.observeAllOutfitItems(),
        ) { allCategories, activeItems, allItems, outfits, junctions ->
            YearLookups(
                categories = allCategories.filter { it.isActive }.sortedBy { it.sortOrder },
                allCategoriesById = allCategories.associateBy { it.id },
                itemsByCategoryId = activeItems.groupBy { it.categoryId },
                allItemsById = allItems.associateBy { it.id },
                outfits = outfits.sortedByDescending { it.updatedAt },
                outfitItemIdsByOutfitId = junctions
                    .groupBy { it.outfitId }
                    .mapValues { (_, rows) -> rows.map { it.itemId } },
            )
        }

    // The placeholder holds until both snapshots and lookups have emitted once; every later state
    // has isLoading false.
    val uiState: StateFlow<CalendarYearUiState> =
        combine(snapshots, lookups) { snapshot, lookups ->
            CalendarYearUiState(
                year = snapshot.year,
                today = todayValue,
                selection = snapshot.selection,
                wornDates = snapshot.wornDates,
                categories = lookups.categories,
                allCategoriesById = lookups.allCategoriesById,
                itemsByCategoryId = lookups.itemsByCategoryId,
                allItemsById = lookups.allItemsById,
                outfits = lookups.outfits,
                outfitItemIdsByOutfitId = lookups.outfitItemIdsByOutfitId,
                isLoading = false,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            CalendarYearUiState(year = initialYear, today = todayValue),
        )

    // Years have no bounds, and update applies the change atomically.
    fun previousYear() { year.update { it - 1 } }
    fun nextYear() { year.update { it + 1 } }
    fun selectItem(itemId: String) { selection.value = YearSelection.Item(itemId) }
    fun selectOutfit(outfitId: String) { selection.value = YearSelection.Outfit(outfitId) }
    fun clearSelection() { selection.value = null }

    companion object {
        fun factory(initialYear: Int): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The application must be a WardrobeApp, or this cast throws.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                CalendarYearViewModel(app, app.container, initialYear)
            }
        }
    }
}
