/*
 * Builds the screen state for one trip by merging repository flows for the trip, its assignments,
 * active items, outfits, outfit contents and categories, then overlaying picker state that lives
 * only in this view model. Mutation methods launch repository calls in viewModelScope and do not
 * touch uiState directly; the observed repository flows are the path by which changes reach the
 * screen. Update outcomes leave as one-shot events through a buffered channel, while deletion
 * progress is held as a StateFlow. The companion factory takes the container from the application,
 * which must be WardrobeApp.
 */
package com.welbeno.wardrobe.ui.trips

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.repository.TripOpResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TripDetailViewModel(
    application: Application,
    private val container: WardrobeContainer,
    private val tripId: String,
) : AndroidViewModel(application) {

    private val _deleteState = MutableStateFlow<DeleteState>(DeleteState.Idle)
    val deleteState: StateFlow<DeleteState> = _deleteState.asStateFlow()

    /**
     * With receiveAsFlow, each event goes to a single collector, and events sent while no one is
     * collecting wait in the buffer instead of being dropped.
     */
    private val _updateEvents = Channel<TripUpdateEvent>(Channel.BUFFERED)
    val updateEvents: Flow<TripUpdateEvent> = _updateEvents.receiveAsFlow()

    // ── Picker UI state (separate from the data-backed state) ──────────────
    private val _pickerState = MutableStateFlow(TripPickerState())

    /**
     * The inner combine joins five flows and the outer one adds the sixth, so any emission from
     * any source rebuilds the whole data state. distinctUntilChanged then drops results equal to
     * the previous one. WhileSubscribed(5_000) keeps the upstream alive for five seconds after the
     * last collector leaves, and TripDetailUiState() is shown until the first emission.
     */
    val uiState: StateFlow<TripDetailUiState> = combine(
        combine(
            container.tripRepository.observeById(tripId),
            container.tripRepository.observeAssignmentsForTrip(tripId),
            container.itemRepository.observeActive(),
            container.outfitRepository.observeAll(),
            container.categoryRepository.observeActive(),
        ) { trip, assignments, allItems, allOutfits, allCategories ->
            TripDetailRawData(trip, assignments, allItems, allOutfits, allCategories)
        },
        container.outfitRepository.observeAllOutfitItems(),
    ) { raw, allOutfitItems ->
        buildDataState(raw, allOutfitItems)
    }
        .combine(_pickerState) { dataState, pickerState ->
            dataState.copy(
                openPicker = pickerState.openPicker,
                itemPickerCategoryFilter = pickerState.itemPickerCategoryFilter,
            )
        }
        .distinctUntilChanged()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            TripDetailUiState(),
        )

    private fun buildDataState(
        raw: TripDetailRawData,
        allOutfitItems: List<OutfitItemEntity>,
    ): TripDetailUiState {
        val trip = raw.trip
        // A null trip, meaning the id is unknown or the trip was removed, yields only the notFound
        // flag, with every list left at its default.
        if (trip == null) return TripDetailUiState(notFound = true)

        val (assignedItemIds, assignedOutfitIds) = splitAssignmentsByRefType(raw.assignments)

        val itemsById = raw.allItems.associateBy { it.id }
        val outfitsById = raw.allOutfits.associateBy { it.id }
        // Rows are grouped per outfit and ordered by sortOrder. For example, rows (o1, a, 2) and
        // (o1, b, 1) give o1 → [b, a].
        val outfitItemIdsByOutfitId = allOutfitItems
            .groupBy { it.outfitId }
            .mapValues { (_, rows) -> rows.sortedBy { it.sortOrder }.map { it.itemId } }

        // Item ids are passed in assignment order, taken straight from the assignments.
        val assignedItems = resolveAssignedItems(
            assignedItemIds = raw.assignments.filter { it.refType == "item" }.map { it.refId },
            itemsById = itemsById,
        )

        val assignedOutfits = raw.assignments
            .filter { it.refType == "outfit" }
            .mapNotNull { asgn ->
                val outfit = outfitsById[asgn.refId] ?: return@mapNotNull null
                val contentItemIds = outfitItemIdsByOutfitId[asgn.refId] ?: emptyList()
                // Ids missing from the active-items map are skipped, so the count and total cover
                // active items only. An outfit with three items, one inactive and the others
                // priced 1000 and 2500, gives itemCount 2 and totalCents 3500; summing as Long
                // keeps large totals from overflowing Int.
                val contentItems = contentItemIds.mapNotNull { itemsById[it] }
                TripOutfitDisplay(
                    outfit = outfit,
                    itemCount = contentItems.size,
                    totalCents = contentItems.sumOf { it.purchasePriceCents.toLong() },
                    itemImagePaths = contentItems.map { it.imagePath },
                )
            }

        return TripDetailUiState(
            trip = trip,
            notFound = false,
            assignedItems = assignedItems,
            assignedOutfits = assignedOutfits,
            assignedItemIds = assignedItemIds,
            assignedOutfitIds = assignedOutfitIds,
            allItems = raw.allItems,
            allOutfits = raw.allOutfits,
            allCategories = raw.allCategories,
            outfitItemIdsByOutfitId = outfitItemIdsByOutfitId,
            itemsById = itemsById,
        )
    }

    // ── Picker events ──────────────────────────────────────────────────────

    fun openItemPicker() = _pickerState.update { it.copy(openPicker = TripPickerType.Item) }

    fun openOutfitPicker() = _pickerState.update { it.copy(openPicker = TripPickerType.Outfit) }

    fun closePicker() = _pickerState.update { it.copy(openPicker = null) }

    fun setItemPickerCategoryFilter(categoryId: String?) =
        _pickerState.update { it.copy(itemPickerCategoryFilter = categoryId) }

    // ── Assignment mutations ───────────────────────────────────────────────

    fun addItem(itemId: String) {
        viewModelScope.launch {
            // The picker closes only after the repository call returns, so it stays open while the
            // insert is in progress.
            container.tripRepository.addAssignment(tripId, itemId, "item")
            closePicker()
        }
    }

    fun addOutfit(outfitId: String) {
        viewModelScope.launch {
            container.tripRepository.addAssignment(tripId, outfitId, "outfit")
            closePicker()
        }
    }

    fun removeItem(itemId: String) {
        // Removal leaves picker state alone, since it is triggered from the assigned list rather
        // than a picker.
        viewModelScope.launch {
            container.tripRepository.removeAssignment(tripId, itemId, "item")
        }
    }

    fun removeOutfit(outfitId: String) {
        viewModelScope.launch {
            container.tripRepository.removeAssignment(tripId, outfitId, "outfit")
        }
    }

    fun updateTrip(name: String, startDate: String, endDate: String) {
        viewModelScope.launch {
            // Only Ok and the two validation failures produce events. Created and NotFound
            // complete silently, so the screen gets no feedback for them.
            when (container.tripRepository.updateTrip(tripId, name, startDate, endDate)) {
                TripOpResult.Ok -> _updateEvents.send(TripUpdateEvent.Updated)
                is TripOpResult.Created -> Unit
                TripOpResult.BlankName, TripOpResult.InvalidRange ->
                    _updateEvents.send(TripUpdateEvent.ValidationFailed)
                TripOpResult.NotFound -> Unit
            }
        }
    }

    fun delete() {
        // Deleting is set synchronously, before the coroutine starts, so the UI sees it at once.
        // NotFound also counts as Done because the trip is gone either way, and any other result
        // returns to Idle so the delete can be tried again.
        _deleteState.update { DeleteState.Deleting }
        viewModelScope.launch {
            val result = container.tripRepository.deleteTrip(tripId)
            _deleteState.update {
                when (result) {
                    TripOpResult.Ok -> DeleteState.Done
                    TripOpResult.NotFound -> DeleteState.Done
                    else -> DeleteState.Idle
                }
            }
        }
    }

    companion object {
        fun factory(tripId: String): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast throws ClassCastException if the application is not WardrobeApp, so
                    // the view model is only created when WardrobeApp is the application class.
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                    TripDetailViewModel(app, app.container, tripId)
                }
            }
    }
}
