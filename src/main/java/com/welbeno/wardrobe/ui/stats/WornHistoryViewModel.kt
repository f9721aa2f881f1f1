package com.welbeno.wardrobe.ui.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.repository.CategoryRepository
import com.welbeno.wardrobe.data.repository.ItemRepository
import com.welbeno.wardrobe.data.repository.OutfitCategoryRepository
import com.welbeno.wardrobe.data.repository.OutfitRepository
import com.welbeno.wardrobe.data.repository.StatsRepository
import com.welbeno.wardrobe.domain.model.StatsPeriod
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Backs the worn-history screen: the items or outfits worn within the selected period, their wear
 * counts, and most-worn / least-worn lists filtered by the selected category.
 *
 * Its own state is the item-vs-outfit [selectedMode] toggle, the period [selectedPeriod] and the
 * category selection. Period and mode both feed one [snapshots] flow, so changing either re-reads
 * the matching data from [StatsRepository].
 */
class WornHistoryViewModel(
    application: Application,
    statsRepository: StatsRepository,
    categoryRepository: CategoryRepository,
    outfitCategoryRepository: OutfitCategoryRepository,
    outfitRepository: OutfitRepository,
    itemRepository: ItemRepository,
    /**
     * Today's date, from which the period cutoff ([StatsPeriod.sinceDate]) is computed.
     */
    today: () -> LocalDate = { LocalDate.now() },
) : AndroidViewModel(application) {

    private val selectedPeriod = MutableStateFlow(DEFAULT_PERIOD)
    private val selectedMode = MutableStateFlow(StatsSubject.ITEMS)
    private val outfitFallbackImages = observeOutfitFallbackImages(outfitRepository, itemRepository)
    private val categorySelection = CategorySelection()

    /** Re-reads the worn rows for the chosen period and mode whenever either changes. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val snapshots: Flow<WornHistorySnapshot> =
        combine(selectedPeriod, selectedMode) { period, mode -> period to mode }
            .transformLatest { (period, mode) ->
                val since = period.sinceDate(today())
                // transformLatest cancels the running collect whenever period or mode changes, so
                // a stale query never emits after a switch. The cutoff from today() is computed
                // once per change and does not move while the query runs.
                when (mode) {
                    StatsSubject.ITEMS ->
                        statsRepository.observeItemsWornInPeriod(since).collect { items ->
                            emit(WornHistorySnapshot(period, mode, items.map { WornHistoryRow.Item(it, it.wearCountFor(period)) }))
                        }
                    // combine emits nothing until both the outfit rows and the fallback images
                    // have emitted once. An outfit with no image entry gets an empty list.
                    StatsSubject.OUTFITS ->
                        statsRepository.observeOutfitsWornInPeriod(since)
                            .combine(outfitFallbackImages) { outfits, imagePathsByOutfitId ->
                                WornHistorySnapshot(period, mode, outfits.map { stats ->
                                    WornHistoryRow.Outfit(stats, imagePathsByOutfitId[stats.id].orEmpty())
                                })
                            }
                            .collect { emit(it) }
                }
            }

    /**
     * Filters the loaded rows by the selected category, keeps only rows with at least one wear, and
     * takes the top and bottom of that set by [WORN_ORDER] as the most-worn and least-worn lists.
     */
    val uiState: StateFlow<WornHistoryUiState> =
        combine(
            snapshots,
            categoryRepository.observeAll(),
            outfitCategoryRepository.observeAll(),
            categorySelection.selected
        ) { snapshot, itemCategories, outfitCategories, rawSelectedCategoryId ->
            val availableCategoryIds = categoryOptionIds(snapshot, itemCategories, outfitCategories)
            // Filtering and the returned state both use the reconciled id, checked against options
            // built from this snapshot, not the raw selection.
            val selectedCategoryId = categorySelection.reconcile(rawSelectedCategoryId, availableCategoryIds)
            val filtered = snapshot.rows.filter { matchesCategory(it, selectedCategoryId) }
            // Zero-wear rows are left out of both lists. The hasData flag below still counts every
            // loaded row, regardless of category or wear count.
            val worn = filtered.filter { it.wearCount > 0 }
            // Caps each list separately. With 100 worn rows, each list takes 60, so 20 rows appear
            // in both.
            val limit = StatsListLimits.TOP_FLOP_LIMIT
            // The reversed order also flips the tie-breaks. Among equal counts, the latest date
            // comes first, null dates last, then id descending.
            WornHistoryUiState(
                snapshot.mode,
                snapshot.period,
                worn.sortedWith(WORN_ORDER.reversed()).take(limit),
                worn.sortedWith(WORN_ORDER).take(limit),
                snapshot.rows.isNotEmpty(),
                selectedCategoryId,
                availableCategoryIds,
                itemCategories.associate { it.id to it.name },
                outfitCategories.associate { it.id to it.name },
                false,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), WornHistoryUiState())

    /** User taps a different period chip — [snapshots] re-reads the repository. */
    fun selectPeriod(period: StatsPeriod) {
        // StateFlow drops an equal value, so picking the current period again triggers no re-read.
        selectedPeriod.value = period
    }

    /** User flips items↔outfits — [snapshots] re-reads the repository for the new mode. */
    fun selectMode(mode: StatsSubject) {
        // Picking the current mode again emits nothing, as with the period.
        selectedMode.value = mode
    }

    /** User filters by a visible category, or selects [UNSORTED_CATEGORY_ID]. */
    fun selectCategory(id: String?) {
        categorySelection.select(id)
    }

    // A null filter keeps every row. Outfit rows with no category match only UNSORTED_CATEGORY_ID,
    // while item ids are compared as they stand.
    private fun matchesCategory(row: WornHistoryRow, filterId: String?): Boolean =
        when (row) {
            is WornHistoryRow.Item -> filterId == null || row.stats.categoryId == filterId
            is WornHistoryRow.Outfit -> filterId == null || (row.stats.categoryId ?: UNSORTED_CATEGORY_ID) == filterId
        }

    private fun categoryOptionIds(
        snapshot: WornHistorySnapshot,
        itemCategories: List<CategoryEntity>,
        outfitCategories: List<OutfitCategoryEntity>,
    ): List<String> = when (snapshot.mode) {
        StatsSubject.ITEMS -> categoryOptionIds(itemCategories, snapshot.rows.filterIsInstance<WornHistoryRow.Item>().map { it.stats })
        StatsSubject.OUTFITS -> {
            val outfitRows = snapshot.rows.filterIsInstance<WornHistoryRow.Outfit>()
            val present = outfitRows.mapNotNull { it.stats.categoryId }.toSet()
            buildList {
                // Options follow the order of outfitCategories, limited to categories that some
                // loaded row uses.
                addAll(outfitCategories.map { it.id }.filter { it in present })
                // Unsorted goes last, and only when at least one outfit row has no category.
                if (outfitRows.any { it.stats.categoryId == null }) add(UNSORTED_CATEGORY_ID)
            }
        }
    }

    companion object {
        /**
         * Stands in for a null outfit category in both the options and the filter.
         */
        const val UNSORTED_CATEGORY_ID = "__unsorted__"

        val DEFAULT_PERIOD = StatsPeriod.MONTHS_3

        /**
         * Wear count ascending (least-worn first), then last-worn date with never-worn rows (null
         * date) first among equal counts, then id.
         */
        internal val WORN_ORDER: Comparator<WornHistoryRow> =
            compareBy<WornHistoryRow> { it.wearCount }
                .thenBy(nullsFirst(naturalOrder())) { it.lastWornDate }
                .thenBy { it.id }

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws unless the application is a WardrobeApp. today keeps its
                // default, so the device clock sets the cutoff.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                WornHistoryViewModel(
                    application = app,
                    statsRepository = app.container.statsRepository,
                    categoryRepository = app.container.categoryRepository,
                    outfitCategoryRepository = app.container.outfitCategoryRepository,
                    outfitRepository = app.container.outfitRepository,
                    itemRepository = app.container.itemRepository,
                )
            }
        }
    }
}
