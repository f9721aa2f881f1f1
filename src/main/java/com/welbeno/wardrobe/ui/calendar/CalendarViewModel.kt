/*
 * Drives a month calendar of wear logs by keeping one CalendarUiState in a state flow. Five
 * coroutines started at construction fill it from the repositories, while UI calls change the
 * month, the selection, the pickers and the pending choice. The month's logs follow currentMonth,
 * so each month change drops the old query and starts one for the new month. A pending item or
 * outfit turns the next day click into a log write plus a one-shot event; without one, the click
 * only selects the day. Writes do not touch the state; new logs show up when the observed
 * repository flows emit.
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
import java.time.YearMonth
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CalendarViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Month and today are read once at construction; only jumpToToday refreshes today later.
     */
    private val _uiState = MutableStateFlow(
        CalendarUiState(currentMonth = YearMonth.now(), today = LocalDate.now())
    )
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    /**
     * A buffered channel lets trySend queue events while no collector is active, and receiveAsFlow
     * hands each event to a single collector.
     */
    private val _events = Channel<CalendarEvent>(Channel.BUFFERED)
    val events: Flow<CalendarEvent> = _events.receiveAsFlow()

    /**
     * Each observer runs in its own coroutine, so this call order does not decide which data
     * arrives first.
     */
    init {
        observeMonthLogs()
        observeActiveItems()
        observeOutfits()
        observeOutfitItems()
        observeItemCategories()
    }

    private fun observeMonthLogs() {
        viewModelScope.launch {
            // Every state update, including the monthLogs write below, makes uiState emit again.
            // distinctUntilChanged stops those updates from restarting the month query over and
            // over. collectLatest cancels the previous month's inner collect when the month really
            // changes.
            uiState
                .map { it.currentMonth }
                .distinctUntilChanged()
                .collectLatest { ym ->
                    val start = ym.atDay(1).toString()
                    // Both bounds are ISO-8601 date strings, from day 1 to the month's last day
                    // (28 to 31), so leap-year February is covered.
                    val end = ym.atEndOfMonth().toString()
                    container.wearLogRepository.observeBetween(start, end).collect { logs ->
                        _uiState.update { it.copy(monthLogs = logs) }
                    }
                }
        }
    }

    private fun observeActiveItems() {
        viewModelScope.launch {
            // Rebuilds both lookups from each full list, so items missing from the latest emission
            // lose their entries.
            container.itemRepository.observeActive().collect { items ->
                _uiState.update { state ->
                    state.copy(
                        itemsById = items.associateBy { it.id },
                        itemsByCategoryId = items.groupBy { it.categoryId }
                    )
                }
            }
        }
    }

    private fun observeOutfits() {
        viewModelScope.launch {
            container.outfitRepository.observeAll().collect { outfits ->
                _uiState.update { state ->
                    state.copy(outfitsById = outfits.associateBy { it.id })
                }
            }
        }
    }

    private fun observeOutfitItems() {
        viewModelScope.launch {
            // Maps each outfit id to its item ids in emission order. Outfits with no rows have no
            // key rather than an empty list.
            container.outfitRepository.observeAllOutfitItems().collect { items ->
                _uiState.update { state ->
                    state.copy(
                        outfitItemIdsByOutfitId = items.groupBy { it.outfitId }
                            .mapValues { it.value.map { oi -> oi.itemId } }
                    )
                }
            }
        }
    }

    private fun observeItemCategories() {
        viewModelScope.launch {
            // sortedBy is stable, so categories with equal sortOrder keep the repository's order.
            container.categoryRepository.observeActive().collect { categories ->
                _uiState.update { state ->
                    state.copy(itemCategories = categories.sortedBy { it.sortOrder })
                }
            }
        }
    }

    // Navigation
    fun goToPreviousMonth() {
        // YearMonth handles year rollover, so January steps back to December of the previous year.
        _uiState.update { it.copy(currentMonth = it.currentMonth.minusMonths(1)) }
    }

    fun goToNextMonth() {
        _uiState.update { it.copy(currentMonth = it.currentMonth.plusMonths(1)) }
    }

    fun jumpToToday() {
        // Also refreshes today so the highlighted day stays correct if the screen outlives
        // midnight.
        val today = LocalDate.now()
        _uiState.update { it.copy(currentMonth = YearMonth.from(today), today = today) }
    }

    // Pending selection; an item and an outfit are never pending together
    fun setPendingItem(itemId: String?) {
        // Because of this check, setPendingItem(null) with no item pending returns early and
        // leaves a pending outfit in place. Only a non-null id clears the outfit.
        if (_uiState.value.pendingItemId == itemId && itemId == null) return
        if (_uiState.value.pendingItemId == itemId && _uiState.value.pendingOutfitId == null) return
        // Setting an item always clears the outfit, which keeps the rule that the two are never
        // pending together.
        _uiState.update { it.copy(pendingItemId = itemId, pendingOutfitId = null) }
    }

    fun cancelPendingItem() {
        _uiState.update { it.copy(pendingItemId = null) }
    }

    /**
     * Mirrors setPendingItem with the item and outfit roles swapped.
     */
    fun setPendingOutfit(outfitId: String?) {
        if (_uiState.value.pendingOutfitId == outfitId && outfitId == null) return
        if (_uiState.value.pendingOutfitId == outfitId && _uiState.value.pendingItemId == null) return
        _uiState.update { it.copy(pendingOutfitId = outfitId, pendingItemId = null) }
    }

    fun cancelPendingOutfit() {
        _uiState.update { it.copy(pendingOutfitId = null) }
    }

    /**
     * A pending item takes precedence over a pending outfit.
     */
    fun onDayClick(date: LocalDate) {
        val pendingItem = _uiState.value.pendingItemId
        if (pendingItem != null) {
            viewModelScope.launch {
                container.wearLogRepository.addItem(date.toString(), pendingItem)
                // The event is sent only after addItem returns, so listeners react to a finished
                // write.
                _events.trySend(CalendarEvent.ItemAddedFromPending(date, pendingItem))
            }
            // The pending item is cleared right away, before the write completes, so a quick
            // second click selects a day instead of logging again.
            _uiState.update { it.copy(pendingItemId = null) }
            return
        }
        val pendingOutfit = _uiState.value.pendingOutfitId
        if (pendingOutfit != null) {
            viewModelScope.launch {
                container.wearLogRepository.addOutfit(date.toString(), pendingOutfit)
                _events.trySend(CalendarEvent.OutfitAddedFromPending(date, pendingOutfit))
            }
            _uiState.update { it.copy(pendingOutfitId = null) }
            return
        }
        // With nothing pending, the click opens that day's detail.
        _uiState.update { it.copy(selectedDate = date) }
    }

    fun selectDate(date: LocalDate) {
        _uiState.update { it.copy(selectedDate = date) }
    }

    fun closeDayDetail() {
        // Hides both pickers too, so reopening a day does not show a leftover picker.
        _uiState.update { it.copy(selectedDate = null, itemPickerVisible = false, outfitPickerVisible = false) }
    }

    // Item picker
    fun openItemPicker() {
        _uiState.update { it.copy(itemPickerVisible = true) }
    }

    fun closeItemPicker() {
        _uiState.update { it.copy(itemPickerVisible = false, itemPickerFilter = null) }
    }

    fun setItemPickerFilter(categoryId: String?) {
        _uiState.update { it.copy(itemPickerFilter = categoryId) }
    }

    // Outfit picker
    fun openOutfitPicker() {
        _uiState.update { it.copy(outfitPickerVisible = true) }
    }

    fun closeOutfitPicker() {
        _uiState.update { it.copy(outfitPickerVisible = false) }
    }

    // Mutations from day detail
    fun addItemToSelectedDay(itemId: String) {
        // Without a selected day this is a no-op. The date is captured before launching, so a
        // later selection change cannot redirect the write.
        val date = _uiState.value.selectedDate ?: return
        viewModelScope.launch {
            container.wearLogRepository.addItem(date.toString(), itemId)
        }
        // The picker closes at once and does not wait for the write.
        _uiState.update { it.copy(itemPickerVisible = false, itemPickerFilter = null) }
    }

    fun addOutfitToSelectedDay(outfitId: String) {
        val date = _uiState.value.selectedDate ?: return
        viewModelScope.launch {
            container.wearLogRepository.addOutfit(date.toString(), outfitId)
        }
        _uiState.update { it.copy(outfitPickerVisible = false) }
    }

    fun removeItemFromSelectedDay(itemId: String) {
        val date = _uiState.value.selectedDate ?: return
        viewModelScope.launch {
            container.wearLogRepository.removeItem(date.toString(), itemId)
        }
    }

    fun removeOutfitFromSelectedDay(outfitId: String) {
        val date = _uiState.value.selectedDate ?: return
        viewModelScope.launch {
            container.wearLogRepository.removeOutfit(date.toString(), outfitId)
        }
    }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast requires the application class to be WardrobeApp; any other Application
                // throws ClassCastException here.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                CalendarViewModel(app, app.container)
            }
        }
    }
}
