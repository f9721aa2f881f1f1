/*
 * Drives the outfit category settings screen through one immutable UI state holding the category
 * list, per-category outfit counts, the open dialog and a pending snackbar message. Init starts a
 * collector that refreshes categories and counts from the repository. User actions either only
 * switch the dialog in state or launch repository writes, whose results handleResult turns into
 * closed dialogs or messages. Reordering builds a new order from the current state and sends only
 * ids, so the list in state changes only when the observed flow emits again.
 */
package com.welbeno.wardrobe.ui.settings

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.repository.OutfitCategoryOpResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OutfitCategoryManagementViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Every change goes through update, which applies a copy of the state atomically, so
     * concurrent coroutines do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(OutfitCategoryMgmtUiState())
    val uiState: StateFlow<OutfitCategoryMgmtUiState> = _uiState.asStateFlow()

    init {
        observeCategories()
    }

    private fun observeCategories() {
        viewModelScope.launch {
            // combine waits until both flows have emitted once, so loaded stays false until
            // categories and counts are both known. Counts are re-keyed by category id so every
            // listed category has an entry, defaulting to 0.
            combine(
                container.outfitCategoryRepository.observeAll(),
                container.outfitCategoryRepository.observeOutfitCounts(),
            ) { categories, counts -> categories to counts }
                .collect { (categories, counts) ->
                    _uiState.update { state ->
                        state.copy(
                            loaded = true,
                            categories = categories,
                            outfitCounts = categories.associate { c ->
                                c.id to (counts[c.id] ?: 0)
                            },
                        )
                    }
                }
        }
    }

    fun showAddDialog() = _uiState.update { it.copy(dialog = OutfitCategoryMgmtDialog.Add) }

    fun showRenameDialog(category: OutfitCategoryEntity) {
        _uiState.update { it.copy(dialog = OutfitCategoryMgmtDialog.Rename(category)) }
    }

    fun requestDelete(category: OutfitCategoryEntity) {
        // The count comes from state already collected; before the first emission it defaults to
        // 0, giving ConfirmDelete, and a delete that is still blocked then comes back as
        // BlockedByOutfits in handleResult. With a count of 3 the user instead sees
        // BlockedDelete(category, 3).
        val count = _uiState.value.outfitCounts[category.id] ?: 0
        val dialog = if (count > 0) {
            OutfitCategoryMgmtDialog.BlockedDelete(category, count)
        } else {
            OutfitCategoryMgmtDialog.ConfirmDelete(category)
        }
        _uiState.update { it.copy(dialog = dialog) }
    }

    fun dismissDialog() = _uiState.update { it.copy(dialog = null) }

    /**
     * Until this is called the same message stays in state.
     */
    fun consumeSnackbar() = _uiState.update { it.copy(snackbarMessage = null) }

    fun createCategory(name: String, iconEmoji: String?) {
        viewModelScope.launch {
            val result = container.outfitCategoryRepository.createCustom(name, iconEmoji)
            handleResult(result)
        }
    }

    fun renameCategory(id: String, newName: String, newIconEmoji: String?) {
        viewModelScope.launch {
            val result = container.outfitCategoryRepository.rename(id, newName, newIconEmoji)
            handleResult(result)
        }
    }

    fun deleteCategory(id: String) {
        viewModelScope.launch {
            val result = container.outfitCategoryRepository.delete(id)
            handleResult(result)
        }
    }

    /**
     * The repository result is not inspected; the dialog closes once the write returns.
     */
    fun setActive(id: String, active: Boolean) {
        viewModelScope.launch {
            container.outfitCategoryRepository.setActive(id, active)
            dismissDialog()
        }
    }

    fun moveUp(categoryId: String) {
        val list = _uiState.value.categories
        val index = list.indexOfFirst { it.id == categoryId }
        // Covers both a missing id (-1) and the first item (0). For [A, B, C], moveUp of C gives
        // index 2; removeAt(2) returns C and add(1, C) yields [A, C, B].
        if (index <= 0) return
        val reordered = list.toMutableList().apply { add(index - 1, removeAt(index)) }
        persistOrder(reordered)
    }

    fun moveDown(categoryId: String) {
        val list = _uiState.value.categories
        val index = list.indexOfFirst { it.id == categoryId }
        // Returns for a missing id or the last item. For [A, B, C], moveDown of A removes A to
        // leave [B, C], then add(1, A) yields [B, A, C].
        if (index < 0 || index >= list.size - 1) return
        val reordered = list.toMutableList().apply { add(index + 1, removeAt(index)) }
        persistOrder(reordered)
    }

    /**
     * The full id list is sent rather than one swap, and state is not touched here.
     */
    private fun persistOrder(newOrder: List<OutfitCategoryEntity>) {
        viewModelScope.launch {
            container.outfitCategoryRepository.reorder(newOrder.map { it.id })
        }
    }

    /**
     * Success closes the dialog and clears any message. DuplicateName and BlankName only set a
     * message and leave the dialog open with its input. NotFound and BlockedByOutfits close the
     * dialog and also report why.
     */
    private fun handleResult(result: OutfitCategoryOpResult) {
        when (result) {
            is OutfitCategoryOpResult.Ok, is OutfitCategoryOpResult.Created ->
                _uiState.update { it.copy(dialog = null, snackbarMessage = null) }

            is OutfitCategoryOpResult.DuplicateName ->
                _uiState.update { it.copy(snackbarMessage = "Eine Kategorie \"${result.existingName}\" existiert bereits.") }

            is OutfitCategoryOpResult.BlankName ->
                _uiState.update { it.copy(snackbarMessage = "Name darf nicht leer sein.") }

            is OutfitCategoryOpResult.NotFound ->
                _uiState.update { it.copy(dialog = null, snackbarMessage = "Kategorie nicht gefunden.") }

            is OutfitCategoryOpResult.BlockedByOutfits ->
                _uiState.update { it.copy(dialog = null, snackbarMessage = "Noch ${result.outfitCount} Outfits in dieser Kategorie.") }
        }
    }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The Application is read from the creation extras and cast to WardrobeApp; any
                // other Application class makes this cast throw ClassCastException.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                OutfitCategoryManagementViewModel(app, app.container)
            }
        }
    }
}
