/*
 * Holds the state of a screen for creating or editing an outfit: its name, category, chosen items
 * and their positions, and saves all of it together with a rendered cover image. On construction
 * it starts three collectors that copy outfit categories, item categories and active items into
 * one state flow, and in edit mode it loads the stored outfit once. Each user action replaces the
 * state with a modified copy through `update`. The order of `selectedItemIds` is used as the
 * drawing order. `save` checks the name, takes a snapshot of the state, calls the repository's
 * create or update, renders the cover, and turns the result into a phase and an error.
 */
package com.welbeno.wardrobe.ui.outfits

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.repository.OutfitItemLayout
import com.welbeno.wardrobe.data.repository.OutfitOpResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlin.math.ceil
import kotlin.math.sqrt

/**
 * The `outfitId` is fixed for the ViewModel's lifetime: it picks create or edit mode and is also
 * the id passed to `updateOutfit` and to cover storage.
 */
class OutfitBuilderViewModel(
    application: Application,
    private val container: WardrobeContainer,
    /** null = "Create"-Modus, sonst Edit. */
    private val outfitId: String?,
    /** Optional vorausgewählte Outfit-Kategorie; im Edit-Modus
     *  überschreibt die geladene Outfit-Kategorie sie. */
    presetCategoryId: String?,
) : AndroidViewModel(application) {

    /**
     * `isEditMode` is derived once here from `outfitId`; in edit mode the preset category stays in
     * place only until the first successful load replaces it.
     */
    private val _uiState = MutableStateFlow(
        OutfitBuilderUiState(
            isEditMode = outfitId != null,
            selectedCategoryId = presetCategoryId,
        ),
    )
    val uiState: StateFlow<OutfitBuilderUiState> = _uiState.asStateFlow()

    init {
        observeAvailableOutfitCategories()
        observeItemCategories()
        observeAllItems()
        // The load runs in parallel with the collectors, so `itemsById` may still be empty when
        // the edit data arrives; `save` reads whatever has arrived by the time it runs.
        if (outfitId != null) loadOutfitForEdit(outfitId)
    }

    // ─── Setup-Beobachter ─────────────────────────────────────────────────────

    private fun observeAvailableOutfitCategories() {
        viewModelScope.launch {
            container.outfitCategoryRepository.observeActive().collect { list ->
                _uiState.update {
                    // Every emission replaces the whole list, sorted by `sortOrder`, so repository
                    // changes show up while the screen is open.
                    it.copy(availableOutfitCategories = list.sortedBy { c -> c.sortOrder })
                }
            }
        }
    }

    private fun observeItemCategories() {
        viewModelScope.launch {
            container.categoryRepository.observeActive().collect { list ->
                _uiState.update {
                    it.copy(itemCategories = list.sortedBy { c -> c.sortOrder })
                }
            }
        }
    }

    /** Hält alle aktiven Items im Speicher, nach ID und pro
     *  Item-Kategorie für den Picker gruppiert. */
    private fun observeAllItems() {
        viewModelScope.launch {
            container.itemRepository.observeActive().collect { items ->
                _uiState.update {
                    // `associateBy` keeps the last item for a repeated id. An item that leaves the
                    // active list drops out of `itemsById`, and `save` then leaves it out of the
                    // cover.
                    it.copy(
                        itemsById         = items.associateBy { it.id },
                        itemsByItemCategoryId = items.groupBy { it.categoryId },
                    )
                }
            }
        }
    }

    private fun loadOutfitForEdit(id: String) {
        viewModelScope.launch {
            // If no outfit is found, only the `OutfitNotFound` error is set; the form stays empty
            // and `initialLoadDone` stays false.
            val existing = container.outfitRepository.findById(id)
            if (existing == null) {
                _uiState.update { it.copy(error = BuilderError.OutfitNotFound) }
                return@launch
            }
            // Die Reihenfolge aus `observeItemsInOutfit` wird als Z-Order
            // für den Composer übernommen.
            val itemIds = container.outfitRepository.observeItemsInOutfit(id)
                .first()
                .map { it.id }
            // For example, with items [a, b] and a stored layout only for a, `mergeWithDefaults`
            // adds a grid position for b.
            val storedLayout = container.outfitRepository.getLayoutByItemId(id)
            // Items ohne gespeichertes Layout bekommen Default-Positionen im Raster.
            val mergedLayout = mergeWithDefaults(itemIds, storedLayout)
            _uiState.update { state ->
                // Nur beim ersten Laden übernehmen; danach bleibt der Zustand unverändert.
                if (state.initialLoadDone) state
                else state.copy(
                    name             = existing.name,
                    selectedCategoryId = existing.categoryId,
                    selectedItemIds  = itemIds,
                    composerLayout   = mergedLayout,
                    initialLoadDone  = true,
                )
            }
        }
    }

    // ─── Name / Kategorie ─────────────────────────────────────────────────────

    fun updateName(value: String) = _uiState.update { it.copy(name = value, error = null) }

    /**
     * A null category is allowed and is passed unchanged to the repository on save.
     */
    fun selectCategory(categoryId: String?) =
        _uiState.update { it.copy(selectedCategoryId = categoryId) }

    // ─── Picker ───────────────────────────────────────────────────────────────

    /** Öffnet das Item-Picker-Overlay, optional mit vor-gesetztem Filter. */
    fun openPicker(itemCategoryId: String?) =
        _uiState.update { it.copy(pickerVisible = true, pickerCategoryFilter = itemCategoryId) }

    /**
     * The filter is kept, but `openPicker` always sets a new one, so the kept value only matters
     * while the picker is hidden.
     */
    fun closePicker() = _uiState.update { it.copy(pickerVisible = false) }

    fun setPickerFilter(itemCategoryId: String?) =
        _uiState.update { it.copy(pickerCategoryFilter = itemCategoryId) }

    /** Item ins Outfit einfügen, sofern noch nicht drin. Bekommt ein
     *  Default-Layout in der Mitte. */
    fun addItemToOutfit(itemId: String) {
        // Adding the same item twice does nothing, so its current layout survives. A new id goes
        // to the end of the list, which draws it on top.
        _uiState.update { state ->
            if (itemId in state.selectedItemIds) state
            else state.copy(
                selectedItemIds = state.selectedItemIds + itemId,
                composerLayout = state.composerLayout + (itemId to DEFAULT_LAYOUT_CENTER)
            )
        }
    }

    fun removeItem(itemId: String) {
        // The list and the layout map are changed together so that every selected id keeps its
        // layout entry; removing an unknown id only produces an equal copy.
        _uiState.update { state ->
            state.copy(
                selectedItemIds = state.selectedItemIds - itemId,
                composerLayout  = state.composerLayout - itemId,
            )
        }
    }

    // ─── Composer-Interaktionen ───────────────────────────────────────────────

    fun onComposerLayoutChange(itemId: String, posX: Float, posY: Float, scale: Float) {
        // Gesture updates for ids without a layout entry are dropped, so an event that arrives
        // late for an already removed item cannot bring back a layout without its list entry.
        _uiState.update { state ->
            if (itemId !in state.composerLayout) return@update state
            state.copy(composerLayout = state.composerLayout + (itemId to OutfitItemLayout(posX, posY, scale)))
        }
    }

    fun bringToFront(itemId: String) {
        _uiState.update { state ->
            val newIds = state.selectedItemIds.toMutableList()
            // `remove` returns false for an unknown id, which leaves the state as it is. For
            // example, [a, b, c] with `bringToFront(a)` becomes [b, c, a], so a is drawn last.
            if (newIds.remove(itemId)) {
                newIds.add(itemId)
                state.copy(selectedItemIds = newIds)
            } else state
        }
    }

    // ─── Save ─────────────────────────────────────────────────────────────────

    fun save() {
        // The coroutine below works on this snapshot, so edits made after tapping save are not
        // part of this save.
        val current = _uiState.value
        // Repeated taps while a save is running are ignored.
        if (current.phase == BuilderPhase.Saving) return
        if (current.name.isBlank()) {
            _uiState.update { it.copy(error = BuilderError.BlankName) }
            return
        }

        _uiState.update { it.copy(phase = BuilderPhase.Saving, error = null) }

        viewModelScope.launch {
            // Nur Items mit bekanntem Eintrag und Layout gehen in den Composite.
            val composerItems = current.selectedItemIds.mapNotNull { id ->
                val item = current.itemsById[id] ?: return@mapNotNull null
                val layout = current.composerLayout[id] ?: return@mapNotNull null
                ComposerItem(
                    itemId = id,
                    imagePath = item.imagePath,
                    posX = layout.posX,
                    posY = layout.posY,
                    scale = layout.scale,
                )
            }

            val outcome = if (outfitId == null) {
                // Create: Outfit anlegen, ID erhalten, dann Cover rendern und den Pfad nachtragen.
                val result = container.outfitRepository.createOutfit(
                    name       = current.name,
                    categoryId = current.selectedCategoryId,
                    itemIds    = current.selectedItemIds,
                    layoutByItemId = current.composerLayout,
                )
                // The cover can only be stored once the new id exists. Any other result skips
                // rendering and is handled by the `when` below.
                if (result is OutfitOpResult.Created) {
                    renderAndPersistCover(result.id, composerItems)
                }
                result
            } else {
                // Edit: Composer zuerst (wir kennen die outfitId), dann gezielter UPDATE.
                val newCoverPath = renderCoverToDisk(outfitId, composerItems)
                container.outfitRepository.updateOutfit(
                    id         = outfitId,
                    name       = current.name,
                    categoryId = current.selectedCategoryId,
                    itemIds    = current.selectedItemIds,
                    layoutByItemId = current.composerLayout,
                    coverPath  = newCoverPath,
                )
            }

            // `Ok` and `Created` both end in `Done`. In the create path a cover failure is only
            // logged and does not change the phase.
            when (outcome) {
                OutfitOpResult.Ok,
                is OutfitOpResult.Created -> _uiState.update { it.copy(phase = BuilderPhase.Done) }
                OutfitOpResult.NotFound   -> {
                    // Outfit existiert beim Save nicht mehr: Phase zurück auf Idle und
                    // Fehler melden, damit erneut gespeichert oder zurück navigiert werden kann.
                    Log.w(TAG, "updateOutfit($outfitId) NotFound beim Save")
                    _uiState.update {
                        it.copy(phase = BuilderPhase.Idle, error = BuilderError.OutfitNotFound)
                    }
                }
                // A blank name rejected by the repository returns to `Idle`, just like the local
                // check at the start of `save`.
                OutfitOpResult.BlankName  -> _uiState.update {
                    it.copy(phase = BuilderPhase.Idle, error = BuilderError.BlankName)
                }
            }
        }
    }

    /** Rendert den Composite auf [Dispatchers.IO] auf Disk und liefert den
     *  gespeicherten Pfad, oder null, wenn kein Bild geladen werden konnte. */
    private suspend fun renderCoverToDisk(
        outfitId: String,
        composerItems: List<ComposerItem>,
    ): String? {
        // Without items, null is returned without switching dispatchers.
        if (composerItems.isEmpty()) return null
        return withContext(Dispatchers.IO) {
            // Items whose image fails to load are left out of the map, keyed by `itemId`. If every
            // image fails, no cover is produced.
            val bitmaps = composerItems.mapNotNull { ci ->
                loadItemBitmap(ci.imagePath)?.let { ci.itemId to it }
            }.toMap()
            if (bitmaps.isEmpty()) return@withContext null
            // The nested `finally` blocks recycle the composite after `saveCover`, and the source
            // bitmaps after that, even if rendering or saving throws. The exception still ends the
            // save coroutine.
            try {
                val composite = renderOutfitCompositeBitmap(composerItems, bitmaps)
                try {
                    container.outfitCoverStorage.saveCover(outfitId, composite)
                } finally {
                    composite.recycle()
                }
            } finally {
                bitmaps.values.forEach { it.recycle() }
            }
        }
    }

    /** Create-Pfad: Cover rendern und den Pfad per `setCoverPath` am Outfit speichern. */
    private suspend fun renderAndPersistCover(outfitId: String, composerItems: List<ComposerItem>) {
        // When nothing could be rendered, the outfit keeps no cover path.
        val coverPath = renderCoverToDisk(outfitId, composerItems) ?: return
        val outcome = container.outfitRepository.setCoverPath(outfitId, coverPath)
        // A failure is only logged; the outfit itself is already stored.
        if (outcome !is OutfitOpResult.Ok) {
            Log.w(TAG, "setCoverPath($outfitId) fehlgeschlagen: $outcome")
        }
    }

    companion object {
        private const val TAG = "OutfitBuilderVM"

        /** Default-Layout: Mitte, Skalierung 1. */
        val DEFAULT_LAYOUT_CENTER = OutfitItemLayout(posX = 0.5f, posY = 0.5f, scale = 1f)

        /** Ergänzt fehlende Layouts um Default-Positionen in einem Raster. */
        internal fun mergeWithDefaults(
            itemIds: List<String>,
            stored: Map<String, OutfitItemLayout>,
        ): Map<String, OutfitItemLayout> {
            // With no items the result is empty, so stored layouts for ids that are not in the
            // list are dropped as well.
            if (itemIds.isEmpty()) return emptyMap()
            val missing = itemIds.filter { it !in stored }
            // When every item has a stored layout, the stored map is returned unchanged, including
            // entries for ids that are not in `itemIds`.
            if (missing.isEmpty()) return stored
            // For 5 missing items, cols = ceil(sqrt 5) = 3 and rows = ceil(5/3) = 2. Index 4 is at
            // col 1, row 1, so posX = 1.5/3 = 0.5 and posY = 1.5/2 = 0.75; index 0 gets about
            // (0.167, 0.25).
            val cols = ceil(sqrt(missing.size.toDouble())).toInt().coerceAtLeast(1)
            val rows = ceil(missing.size.toDouble() / cols).toInt().coerceAtLeast(1)
            val defaults = missing.mapIndexed { i, id ->
                val col = i % cols
                val row = i / cols
                id to OutfitItemLayout(
                    posX = (col + 0.5f) / cols,
                    posY = (row + 0.5f) / rows,
                    scale = 1f,
                )
            }.toMap()
            // Missing ids never have a stored entry, so the defaults only add keys and never
            // overwrite one.
            return stored + defaults
        }

        fun factory(outfitId: String?, presetCategoryId: String?): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast requires the Application to be a `WardrobeApp`; otherwise creating
                    // the ViewModel throws `ClassCastException`.
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                    OutfitBuilderViewModel(app, app.container, outfitId, presetCategoryId)
                }
            }
    }
}
