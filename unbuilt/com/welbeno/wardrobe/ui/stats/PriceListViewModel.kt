/*
 * Builds the price leaderboards for the stats screen. For the selected subject, items or outfits,
 * it keeps only entries with a positive price or value and makes a most-expensive list and a
 * cheapest list of up to 60 rows each. Calls to selectSubject update a state flow, and
 * flatMapLatest turns each subject into a stream of snapshots from the stats repository; outfit
 * rows also carry fallback image lists. Each snapshot is joined with item and outfit category
 * id-to-name maps into a UI state exposed as a StateFlow.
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
import com.welbeno.wardrobe.data.repository.ItemRepository
import com.welbeno.wardrobe.data.repository.OutfitCategoryRepository
import com.welbeno.wardrobe.data.repository.OutfitRepository
import com.welbeno.wardrobe.data.repository.StatsRepository
import com.welbeno.wardrobe.domain.model.ItemWearStats
import com.welbeno.wardrobe.domain.model.OutfitValueStats
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * 价格榜单 ViewModel（按所选 Tab 构建最贵与最便宜的列表）。
 */
class PriceListViewModel(
    application: Application,
    statsRepository: StatsRepository,
    categoryRepository: CategoryRepository,
    outfitCategoryRepository: OutfitCategoryRepository,
    outfitRepository: OutfitRepository,
    itemRepository: ItemRepository,
) : AndroidViewModel(application) {

    /**
     * Starts on items, so the first snapshot after subscription is the item leaderboard.
     */
    private val selectedSubject = MutableStateFlow(StatsSubject.ITEMS)

    /**
     * Map from outfit id to image list, looked up per outfit row; outfits missing from the map get
     * an empty list.
     */
    private val outfitFallbackImages: Flow<Map<String, List<String>>> =
        observeOutfitFallbackImages(outfitRepository, itemRepository)

    /**
     * flatMapLatest cancels the previous subject's repository stream when the subject changes, so
     * a late emission for the old tab cannot overwrite the new one.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val snapshots = selectedSubject.flatMapLatest { subject ->
        val limit = MAX_PRICE_ROWS
        when (subject) {
            StatsSubject.ITEMS ->
                statsRepository.observeItemsWithWearStats().map { items ->
                    val priced = items.filter { it.priceCents > 0 }
                    // Ties on price fall back to id, and reversing the whole comparator also
                    // reverses the id order. For prices a=500, b=200, c=500, top is c, a, b and
                    // flop is b, a, c.
                    val top = priced.sortedWith(ITEM_PRICE_ORDER.reversed())
                        .take(limit)
                        .map { PriceListRow.Item(it) }
                    val flop = priced.sortedWith(ITEM_PRICE_ORDER)
                        .take(limit)
                        .map { PriceListRow.Item(it) }
                    PriceListSnapshot(
                        subject = subject,
                        top = top,
                        flop = flop,
                        hasAnyPrice = priced.isNotEmpty(),
                    )
                }
            // Each emission of either the outfit values or the fallback image map rebuilds both
            // outfit lists.
            StatsSubject.OUTFITS ->
                combine(
                    statsRepository.observeOutfitValues(),
                    outfitFallbackImages,
                ) { outfits, imagesByOutfitId ->
                    val valued = outfits.filter { it.valueCents > 0L }
                    // Zero or negative values are already dropped, so hasAnyPrice false means both
                    // lists are empty.
                    val top = valued.sortedWith(OUTFIT_VALUE_ORDER.reversed())
                        .take(limit)
                        .map { PriceListRow.Outfit(it, imagesByOutfitId[it.id].orEmpty()) }
                    val flop = valued.sortedWith(OUTFIT_VALUE_ORDER)
                        .take(limit)
                        .map { PriceListRow.Outfit(it, imagesByOutfitId[it.id].orEmpty()) }
                    PriceListSnapshot(
                        subject = subject,
                        top = top,
                        flop = flop,
                        hasAnyPrice = valued.isNotEmpty(),
                    )
                }
        }
    }

    /**
     * A change to either category table re-emits the current snapshot with fresh name maps.
     */
    val uiState: StateFlow<PriceListUiState> =
        combine(
            snapshots,
            categoryRepository.observeAll(),
            outfitCategoryRepository.observeAll(),
        ) { snapshot, itemCategories, outfitCategories ->
            PriceListUiState(
                snapshot.subject,
                snapshot.top,
                snapshot.flop,
                snapshot.hasAnyPrice,
                itemCategories.associate { it.id to it.name },
                outfitCategories.associate { it.id to it.name },
                false,
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = PriceListUiState(),
        )

    /**
     * This only sets the selected subject; the snapshots flow reacts to the change.
     */
    fun selectSubject(subject: StatsSubject) {
        selectedSubject.value = subject
    }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast requires the application to be a WardrobeApp, whose container supplies
                // every repository below.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                PriceListViewModel(
                    application = app,
                    statsRepository = app.container.statsRepository,
                    categoryRepository = app.container.categoryRepository,
                    outfitCategoryRepository = app.container.outfitCategoryRepository,
                    outfitRepository = app.container.outfitRepository,
                    itemRepository = app.container.itemRepository,
                )
            }
        }

        // 每个榜单最多保留的行数
        private const val MAX_PRICE_ROWS = 60

        /**
         * Id is the tiebreaker, so entries with equal prices keep a stable order between
         * emissions.
         */
        private val ITEM_PRICE_ORDER: Comparator<ItemWearStats> =
            compareBy<ItemWearStats> { it.priceCents }.thenBy { it.id }

        private val OUTFIT_VALUE_ORDER: Comparator<OutfitValueStats> =
            compareBy<OutfitValueStats> { it.valueCents }.thenBy { it.id }
    }
}
