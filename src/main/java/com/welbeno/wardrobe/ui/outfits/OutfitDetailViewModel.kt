/*
 * Builds the state of the detail screen for one outfit by combining five repository flows into a
 * single StateFlow, and tracks deletion in a separate StateFlow. The combined state is
 * deduplicated and shared while someone collects it. Upstream collection stops 5 seconds after the
 * last collector leaves. delete() switches to Deleting at once, then runs the repository delete in
 * viewModelScope. factory() builds the ViewModel with the container taken from the running
 * WardrobeApp.
 */
package com.welbeno.wardrobe.ui.outfits

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.repository.OutfitOpResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Outfit-Detail-ViewModel. Lädt alle Daten reaktiv (Outfit, Items, Total, Outfit-Kategorie,
 * Item-Kategorien) per combine-Operator. `delete` wird über [DeleteState] gespiegelt.
 *
 * Item-Kategorien werden über `categoryRepository.observeActive()` als Map nach Id geliefert.
 */
class OutfitDetailViewModel(
    application: Application,
    private val container: WardrobeContainer,
    private val outfitId: String,
) : AndroidViewModel(application) {

    /**
     * Starts as Idle and is written only by delete(), which moves it to Deleting and then to Done
     * or back to Idle.
     */
    private val _deleteState = MutableStateFlow<DeleteState>(DeleteState.Idle)
    val deleteState: StateFlow<DeleteState> = _deleteState.asStateFlow()

    /**
     * Until combine has received a value from every one of the five flows, collectors see the
     * empty default, whose notFound is false, so that value does not mean the outfit is missing.
     */
    val uiState: StateFlow<OutfitDetailUiState> =
        combine(
            container.outfitRepository.observeById(outfitId),
            container.outfitRepository.observeItemsInOutfit(outfitId),
            container.outfitRepository.observeTotalCents(outfitId),
            container.outfitCategoryRepository.observeAll(),
            container.categoryRepository.observeActive(),
        ) { outfit, items, totalCents, outfitCategories, itemCategories ->
            if (outfit == null) {
                // A null outfit discards whatever the other four flows delivered.
                return@combine OutfitDetailUiState(notFound = true)
            }
            // A null categoryId, or one with no match in the list, gives a null outfitCategory;
            // associateBy keeps the last category for a duplicate id.
            OutfitDetailUiState(
                outfit = outfit,
                items = items,
                totalCents = totalCents,
                outfitCategory = outfit.categoryId?.let { id -> outfitCategories.find { it.id == id } },
                itemCategoriesById = itemCategories.associateBy { it.id },
                notFound = false,
            )
        }.distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = OutfitDetailUiState(),
            )

    fun delete() {
        // Set before launching, so collectors see Deleting before the repository call starts.
        _deleteState.update { DeleteState.Deleting }
        viewModelScope.launch {
            when (container.outfitRepository.delete(outfitId)) {
                OutfitOpResult.Ok -> _deleteState.update { DeleteState.Done }
                // NotFound counts as Done because the outfit is gone either way; any other result
                // returns to Idle, so delete() can be called again.
                OutfitOpResult.NotFound -> _deleteState.update { DeleteState.Done }
                else -> _deleteState.update { DeleteState.Idle }
            }
        }
    }

    companion object {
        fun factory(outfitId: String): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast throws ClassCastException if the application is not a WardrobeApp.
                    val app = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp)
                    OutfitDetailViewModel(
                        application = app,
                        container = app.container,
                        outfitId = outfitId,
                    )
                }
            }
    }
}
