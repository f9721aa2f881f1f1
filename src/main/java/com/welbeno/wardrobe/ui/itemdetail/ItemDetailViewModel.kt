/*
 * Exposes one item's detail state as a StateFlow and runs archive, unarchive and delete against
 * the container's repositories and image storage. load starts a coroutine that combines the item
 * with its color rows and, on each emission, either marks the state not-found or fills in
 * category, total wear, cost-per-wear and colors. loadedId and loadJob are shared with the
 * actions, so archive and unarchive do nothing until load has run, and delete does nothing until
 * an item has been emitted.
 */
package com.welbeno.wardrobe.ui.itemdetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.ColorCode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the item detail screen. Scoped to a single itemId; [load] does
 * nothing when the same id is already loaded.
 */
class ItemDetailViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(ItemDetailUiState())
    val uiState: StateFlow<ItemDetailUiState> = _uiState.asStateFlow()

    private var loadedId: String? = null
    private var loadJob: Job? = null

    fun load(itemId: String) {
        // A repeated call with the same id returns early so the running collection continues; a
        // different id starts a new collection job.
        if (loadedId == itemId) return
        loadedId = itemId
        loadJob = viewModelScope.launch {
            combine(
                container.itemRepository.observeById(itemId),
                container.itemRepository.observeColorsForItem(itemId),
            ) { item, colorRows -> item to colorRows }
                .collect { (item, colorRows) ->
                    if (item == null) {
                        // Only notFound and item change here; category, colors and the wear
                        // figures keep their last values.
                        _uiState.update {
                            it.copy(notFound = true, item = null)
                        }
                        return@collect
                    }
                    // These lookups run on every combined emission, so they refresh only when the
                    // item row or its color rows change.
                    val category = container.categoryRepository.findById(item.categoryId)
                    val totalWear = container.itemRepository.totalWearCount(item.id).toInt()
                    val cpw = container.itemRepository.costPerWearCents(item.id)
                    // Keys that fail to parse are dropped, so two rows with one bad key yield one
                    // color; the fallback applies whenever nothing parses, not only when there are
                    // no rows.
                    val colors = colorRows
                        .mapNotNull { ColorCode.fromKeyOrNull(it.colorCode) }
                        .ifEmpty {
                            // Fall back to the items.color_code column so a
                            // row with no item_colors join rows, but a
                            // populated items.color_code, still renders its
                            // color.
                            listOfNotNull(ColorCode.fromKeyOrNull(item.colorCode))
                        }
                    _uiState.update {
                        it.copy(
                            item = item,
                            category = category,
                            totalWearCount = totalWear,
                            costPerWearCents = cpw,
                            colors = colors,
                            notFound = false,
                        )
                    }
                }
        }
    }

    fun archive(onDone: () -> Unit) {
        setArchived(true, onDone)
    }

    fun unarchive(onDone: () -> Unit) {
        setArchived(false, onDone)
    }

    private fun setArchived(archived: Boolean, onDone: () -> Unit) {
        // With no id loaded the action is skipped and onDone is never called.
        val id = loadedId ?: return
        viewModelScope.launch {
            container.itemRepository.setArchived(id, archived)
            // onDone runs only after the repository call returns; if viewModelScope is cancelled
            // first it is not called.
            onDone()
        }
    }

    /**
     * Deletes the item's row, then its image files, then calls [onSuccess]. The item is no longer
     * observed first, so its disappearance doesn't also report not-found.
     */
    fun delete(onSuccess: () -> Unit) {
        // Reads the emitted item rather than loadedId because the image paths are needed after the
        // row is gone.
        val item = _uiState.value.item ?: return
        loadJob?.cancel()
        viewModelScope.launch {
            container.itemRepository.delete(item.id)
            container.imageStorage.delete(item.imagePath)
            container.imageStorage.delete(item.originalImagePath)
            onSuccess()
        }
    }

    companion object {

        /**
         * Builds the VM from the [WardrobeApp] container.
         */
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The Application from the creation extras must be a WardrobeApp, otherwise this
                // cast throws.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    as WardrobeApp
                ItemDetailViewModel(app, app.container)
            }
        }
    }
}
