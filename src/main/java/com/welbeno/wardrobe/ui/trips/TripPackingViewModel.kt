/*
 * Builds the packing state for one trip from live repository flows and writes packed flags back.
 * uiState joins the trip, its assignments, active items, all outfits, active categories and
 * outfit-item links. Each emission rebuilds lookup maps, turns assignments into packing items,
 * groups them into category sections and derives progress from those sections. setPacked only
 * launches a repository write, so the state changes when an observed flow emits again. Instances
 * come from factory, which fixes the trip id for the ViewModel's whole life.
 */
package com.welbeno.wardrobe.ui.trips

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * tripId is fixed at construction, so showing another trip needs a new instance from factory.
 */
class TripPackingViewModel(
    application: Application,
    private val container: WardrobeContainer,
    private val tripId: String,
) : AndroidViewModel(application) {

    /**
     * Five flows is the most the typed combine overload accepts, so the sixth is joined by a
     * second combine. A null trip gives the not-found state. Equal states are dropped,
     * and upstream collection stops five seconds after the last collector leaves.
     */
    val uiState: StateFlow<TripPackingUiState> = combine(
        container.tripRepository.observeById(tripId),
        container.tripRepository.observeAssignmentsForTrip(tripId),
        container.itemRepository.observeActive(),
        container.outfitRepository.observeAll(),
        container.categoryRepository.observeActive(),
    ) { trip, assignments, allItems, allOutfits, allCategories ->
        TripPackingRawData(trip, assignments, allItems, allOutfits, allCategories)
    }.combine(
        container.outfitRepository.observeAllOutfitItems(),
    ) { raw: TripPackingRawData, allOutfitItems: List<OutfitItemEntity> ->
        val trip = raw.trip ?: return@combine TripPackingUiState(notFound = true)

        // associateBy keeps the last entity when two share an id.
        val itemsById = raw.allItems.associateBy { it.id }
        val outfitsById = raw.allOutfits.associateBy { it.id }
        // Each outfit's item ids are ordered by sortOrder: links (b, 2) and (a, 1) give [a, b].
        // sortedBy is stable, so equal sortOrder values keep their emitted order.
        val outfitItemIdsByOutfitId: Map<String, List<String>> = allOutfitItems
            .groupBy { it.outfitId }
            .mapValues { (_, items) ->
                items.sortedBy { it.sortOrder }.map { it.itemId }
            }

        val packingItems = buildPackingItems(
            assignments = raw.assignments,
            outfitsById = outfitsById,
            outfitItemIdsByOutfitId = outfitItemIdsByOutfitId,
            itemsById = itemsById,
        )

        // The active categories are passed in the order observeActive emitted them.
        val sections = groupPackingItemsByCategory(
            items = packingItems,
            categoriesInOrder = raw.allCategories,
        )

        // Progress is taken from the grouped sections, not from packingItems directly.
        val progress = computePackingProgress(sections)

        TripPackingUiState(
            trip = trip,
            sections = sections,
            progress = progress,
        )
    }.distinctUntilChanged().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = TripPackingUiState(),
    )

    /**
     * The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
     */
    fun setPacked(itemId: String, packed: Boolean) {
        viewModelScope.launch {
            container.tripRepository.setItemPacked(tripId, itemId, packed)
        }
    }

    companion object {
        fun factory(tripId: String): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // Requires the Application to be a WardrobeApp, or the cast throws
                    // ClassCastException.
                    val app = get(APPLICATION_KEY) as WardrobeApp
                    TripPackingViewModel(app, app.container, tripId)
                }
            }
    }
}
