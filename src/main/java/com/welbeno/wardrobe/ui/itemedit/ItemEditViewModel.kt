package com.welbeno.wardrobe.ui.itemedit

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.itemadd.PriceParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Edit-Flow für bestehende Items: Kategorie, Preis, Farben, Datum,
 * Notizen und Tragungs-Stand.
 */
class ItemEditViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(ItemEditUiState())
    val uiState: StateFlow<ItemEditUiState> = _uiState.asStateFlow()
    private var loadedId: String? = null

    init {
        loadCategories()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            // This collect runs for the whole life of viewModelScope, so the list follows later
            // changes to active categories.
            container.categoryRepository.observeActive().collect { active ->
                _uiState.update { it.copy(categories = active) }
            }
        }
    }

    fun load(itemId: String) {
        // Calling load again with the same id does nothing, so user edits are not overwritten by a
        // reload. loadedId is set before the fetch finishes, so a repeat call during the fetch is
        // ignored too.
        if (loadedId == itemId) return
        loadedId = itemId
        viewModelScope.launch {
            val item = container.itemRepository.findById(itemId)
            if (item == null) {
                _uiState.update { it.copy(notFound = true) }
                return@launch
            }
            val colorEntities = container.itemRepository.findColorsForItem(itemId)
            // Fallback auf die einzelne Item-Farbe, wenn keine Farbzuordnungen existieren
            val colors = colorEntities.mapNotNull { ColorCode.fromKeyOrNull(it.colorCode) }
                .ifEmpty { listOfNotNull(ColorCode.fromKeyOrNull(item.colorCode)) }
            // A wear count of 0 is shown as an empty field, which save() reads back as 0.
            _uiState.update {
                it.copy(
                    loaded = true,
                    imagePath = item.imagePath,
                    isArchived = item.isArchived,
                    form = ItemEditFormState(
                        categoryId = item.categoryId,
                        priceInput = formatPriceInput(item.purchasePriceCents),
                        purchaseDate = item.purchaseDate,
                        colorCodes = colors,
                        notes = item.notes ?: "",
                        initialWearCountInput = if (item.initialWearCount > 0) item.initialWearCount.toString() else "",
                        initialLastWornDate = item.initialLastWornDate,
                    ),
                )
            }
        }
    }

    fun updateCategory(id: String?) = _uiState.update { it.copy(form = it.form.copy(categoryId = id)) }

    fun updatePriceInput(raw: String) = _uiState.update { it.copy(form = it.form.copy(priceInput = raw)) }

    fun updatePurchaseDate(iso: String?) = _uiState.update {
        it.copy(form = it.form.copy(purchaseDate = iso?.takeIf { value -> value.isNotBlank() }))
    }

    fun toggleColor(code: ColorCode) = _uiState.update {
        val current = it.form.colorCodes
        // Toggling the same colour twice removes it again.
        val next = if (code in current) current - code else current + code
        it.copy(form = it.form.copy(colorCodes = next))
    }

    fun updateNotes(value: String) = _uiState.update { it.copy(form = it.form.copy(notes = value)) }

    fun updateInitialWearCountInput(raw: String) = _uiState.update {
        it.copy(form = it.form.copy(initialWearCountInput = raw))
    }

    fun updateInitialLastWornDate(iso: String?) = _uiState.update {
        it.copy(form = it.form.copy(initialLastWornDate = iso?.takeIf { v -> v.isNotBlank() }))
    }

    fun save(onDone: () -> Unit) {
        // Saving does nothing until load() has supplied an id.
        val id = loadedId ?: return
        // The form is read once here; edits made while the save runs are not written.
        val form = _uiState.value.form
        val categoryId = form.categoryId
        // Checks run in order: category, price, colours, wear count. Only the first failure is
        // shown.
        if (categoryId.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "Bitte Kategorie wählen") }
            return
        }
        val cents = PriceParser.parseToCents(form.priceInput)
        if (cents == null) {
            _uiState.update { it.copy(errorMessage = "Preis ist ungültig (z.B. 29.90)") }
            return
        }
        if (form.colorCodes.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Bitte mindestens eine Farbe wählen") }
            return
        }
        // Blank or non-numeric input counts as 0 rather than an error. Only a number that parses
        // as negative is rejected, e.g. "abc" gives 0 but "-3" gives an error.
        val initialWearCount = form.initialWearCountInput.trim().toIntOrNull() ?: 0
        if (initialWearCount < 0) {
            _uiState.update { it.copy(errorMessage = "Tragungs-Stand muss ≥ 0 sein") }
            return
        }
        // isSaving is set and any old error cleared before the coroutine starts.
        _uiState.update { it.copy(isSaving = true, errorMessage = null) }
        viewModelScope.launch {
            // Repository exceptions become an error message instead of escaping the coroutine.
            runCatching {
                val updated = container.itemRepository.updateItem(
                    id = id,
                    categoryId = categoryId,
                    purchasePriceCents = cents,
                    colorCodes = form.colorCodes.map { it.key },
                    purchaseDate = form.purchaseDate,
                    notes = form.notes,
                    initialWearCount = initialWearCount,
                    initialLastWornDate = form.initialLastWornDate,
                )
                // false means the update matched no item, which is shown as a deletion.
                if (updated) {
                    _uiState.update { it.copy(isSaving = false) }
                    onDone()
                } else {
                    _uiState.update {
                        it.copy(isSaving = false, errorMessage = "Item wurde in der Zwischenzeit gelöscht.")
                    }
                }
            }.onFailure { error ->
                Log.e(TAG, "Item-Update fehlgeschlagen", error)
                // If the exception has no message, its class name is shown instead.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        errorMessage = "Speichern fehlgeschlagen: ${error.message ?: error::class.simpleName}",
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "ItemEditVM"

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast requires the Application to be a WardrobeApp; any other type throws
                // ClassCastException.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                ItemEditViewModel(app, app.container)
            }
        }
    }
}

/** 业务分（整数）→ 表单价格文本的最小格式化；非正数返回空串。 */
private fun formatPriceInput(cents: Int): String =
    if (cents <= 0) "" else "${cents / 100},%02d".format(cents % 100)
