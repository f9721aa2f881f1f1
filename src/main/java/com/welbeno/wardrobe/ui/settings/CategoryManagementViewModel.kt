/*
 * Drives a category-management screen from one immutable state flow. A collector started at
 * construction merges the repository's category list with per-category item counts, and user
 * actions either swap the open dialog or launch repository calls whose results become dialog and
 * snackbar changes. The category list in state is written only by that collector, never by the
 * write calls, so edits show up once the observed flows emit. Reordering builds a new ID list from
 * the last observed categories and hands it to the repository, and the companion factory wires the
 * view model to the application's container.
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
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.repository.CategoryOpResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Backs the category-management screen. Owns a tiny state machine for the
 * dialogs and the snackbar.
 */
class CategoryManagementViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * All changes go through update, which applies each lambda atomically, so coroutines writing
     * at the same time don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(CategoryMgmtUiState())
    val uiState: StateFlow<CategoryMgmtUiState> = _uiState.asStateFlow()

    init {
        // Runs in init so loading starts before any UI collects; loaded stays false until both
        // repository flows have emitted at least once, because combine waits for one value from
        // each.
        observeCategories()
    }

    private fun observeCategories() {
        viewModelScope.launch {
            // Counts are re-keyed by the current category IDs only, so stray IDs are dropped and
            // missing ones become 0. Example: categories [a, b] with counts {a: 3, z: 1} give {a:
            // 3, b: 0}. distinctUntilChanged skips pairs equal to the previous one.
            combine(
                container.categoryRepository.observeAll(),
                container.categoryRepository.observeItemCounts(),
            ) { cats, counts -> cats to counts }
                .distinctUntilChanged()
                .collect { (cats, counts) ->
                    _uiState.update { state ->
                        state.copy(
                            loaded = true,
                            categories = cats,
                            itemCounts = cats.associate { it.id to (counts[it.id] ?: 0) },
                        )
                    }
                }
        }
    }

    fun showAddDialog() = _uiState.update { it.copy(dialog = CategoryMgmtDialog.Add) }
    fun showRenameDialog(category: CategoryEntity) = _uiState.update {
        it.copy(dialog = CategoryMgmtDialog.Rename(category))
    }

    fun requestDelete(category: CategoryEntity) {
        // Reads the last observed counts, not the database; if they are stale, delete can still
        // report BlockedByItems, which handleResult turns into a snackbar. Example: 2 items give
        // BlockedDelete(category, 2).
        val itemCount = _uiState.value.itemCounts[category.id] ?: 0
        val dialog = if (itemCount > 0) {
            CategoryMgmtDialog.BlockedDelete(category, itemCount)
        } else {
            CategoryMgmtDialog.ConfirmDelete(category)
        }
        _uiState.update { it.copy(dialog = dialog) }
    }

    fun dismissDialog() = _uiState.update { it.copy(dialog = null) }
    fun consumeSnackbar() = _uiState.update { it.copy(snackbarMessage = null) }

    // ── CRUD ────────────────────────────────────────────────────────────────

    fun createCategory(name: String, iconEmoji: String?) {
        // The dialog stays open on validation results so the user can correct the input; only
        // success closes it.
        viewModelScope.launch {
            val result = container.categoryRepository.createCustom(name, iconEmoji)
            handleResult(result)
        }
    }

    fun renameCategory(id: String, newName: String, newIconEmoji: String?) {
        viewModelScope.launch {
            val result = container.categoryRepository.rename(id, newName, newIconEmoji)
            handleResult(result)
        }
    }

    fun deleteCategory(id: String) {
        viewModelScope.launch {
            val result = container.categoryRepository.delete(id)
            handleResult(result)
        }
    }

    /**
     * Any repository result is ignored, and the dialog is closed once the call returns.
     */
    fun setActive(id: String, active: Boolean) {
        viewModelScope.launch {
            container.categoryRepository.setActive(id, active)
            dismissDialog()
        }
    }

    // ── Reorder ────────────────────────────────────────────────────────────

    /**
     * Swaps the given category one slot up in the current order. No-op if the
     * category is already first or not in the list.
     */
    fun moveUp(categoryId: String) {
        val current = _uiState.value.categories
        val index = current.indexOfFirst { it.id == categoryId }
        // Covers both "not found" (-1) and "already first" (0). Example: [a, b, c] with moveUp(c)
        // gives index 2, removal leaves [a, b], insertion at 1 yields [a, c, b].
        if (index <= 0) return
        val newOrder = current.toMutableList()
        val moved = newOrder.removeAt(index)
        newOrder.add(index - 1, moved)
        persistOrder(newOrder.map { it.id })
    }

    /** Mirror of [moveUp]. */
    fun moveDown(categoryId: String) {
        val current = _uiState.value.categories
        val index = current.indexOfFirst { it.id == categoryId }
        // Example: [a, b, c] with moveDown(a) yields [b, a, c]; moveDown(c) stops here because
        // index 2 equals size - 1.
        if (index < 0 || index >= current.size - 1) return
        val newOrder = current.toMutableList()
        val moved = newOrder.removeAt(index)
        newOrder.add(index + 1, moved)
        persistOrder(newOrder.map { it.id })
    }

    /**
     * Drag-handle hook: persists a fully-reordered list of IDs unless it is
     * empty or matches the current order.
     */
    fun applyDraggedOrder(orderedIds: List<String>) {
        if (orderedIds.isEmpty()) return
        val current = _uiState.value.categories.map { it.id }
        // List equality is order-sensitive, so only an identical sequence skips the write.
        if (current == orderedIds) return
        persistOrder(orderedIds)
    }

    /**
     * Nothing is written to state here; the new order appears only when observeAll re-emits.
     */
    private fun persistOrder(orderedIds: List<String>) {
        viewModelScope.launch {
            container.categoryRepository.reorder(orderedIds)
        }
    }

    /**
     * Ok and Created clear both dialog and snackbar; BlankName and DuplicateName keep the dialog
     * open; NotFound and BlockedByItems close it while showing a message.
     */
    private fun handleResult(result: CategoryOpResult) {
        when (result) {
            is CategoryOpResult.Ok, is CategoryOpResult.Created -> {
                // The observeAll() collector picks up the new list automatically.
                _uiState.update { it.copy(dialog = null, snackbarMessage = null) }
            }
            is CategoryOpResult.BlankName ->
                _uiState.update { it.copy(snackbarMessage = "Name darf nicht leer sein.") }
            is CategoryOpResult.DuplicateName ->
                _uiState.update {
                    it.copy(snackbarMessage = "Eine Kategorie \"${result.existingName}\" existiert bereits.")
                }
            is CategoryOpResult.NotFound ->
                _uiState.update { it.copy(dialog = null, snackbarMessage = "Kategorie nicht gefunden.") }
            is CategoryOpResult.BlockedByItems ->
                _uiState.update {
                    it.copy(dialog = null, snackbarMessage = "Noch ${result.itemCount} Items in dieser Kategorie.")
                }
        }
    }

    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws ClassCastException if the Application is not a WardrobeApp.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                CategoryManagementViewModel(app, app.container)
            }
        }
    }
}
