package com.welbeno.wardrobe.ui.stats

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.ItemWearStats

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Encapsula el flujo común de “Más usados / Menos usados” que comparten los
 * ViewModels de los tabs de Estadísticas. Cada subclase aporta:
 *
 * - [itemFilter]: predicado para decidir qué ítems aparecen en la lista.
 * - [ascendingOrder]: comparator que ordena los ítems de menos a más usos
 *   (más descendente se obtiene invirtiendo con `.reversed()`).
 * - [build]: convierte las dos listas top/flop, el flag de existencia de
 *   ítems filtrados y los nombres por categoría de almacén al estado de UI
 *   propio de la subclase.
 * - [initialState]: estado inicial emitido antes de la primera emisión.
 *
 * Incluye selector de **categoría de almacén** ([selectCategoryInternal]).
 */
abstract class StatsTopFlopViewModel<UiState>(
    application: Application,
    container: WardrobeContainer,
    private val itemFilter: (ItemWearStats) -> Boolean,
    private val ascendingOrder: Comparator<ItemWearStats>,
    private val build: TopFlopBuilder<UiState>,
    initialState: UiState,
) : AndroidViewModel(application) {

    /**
     * The raw choice is reconciled against current options on every emission.
     */
    private val categorySelection = CategorySelection()

    /**
     * Stays active for 5 s after the last subscriber leaves, so a brief gap does not restart the
     * upstream flows.
     */
    val uiState: StateFlow<UiState> = combine(
        container.statsRepository.observeItemsWithWearStats(),
        container.categoryRepository.observeAll(),
        categorySelection.selected,
    ) { items, categories, selectedCategoryId ->
        val filtered = items.filter(itemFilter)
        // Built from all items, not only filtered ones, so an option may have an empty list.
        val optionIds = categoryOptionIds(categories, items)
        // Only the effective id, never the raw selection, drives filtering and reaches build.
        val effectiveId = categorySelection.reconcile(selectedCategoryId, optionIds)
        val inCategory = filterByCategory(filtered, effectiveId)
        val limit = StatsListLimits.TOP_FLOP_LIMIT
        // sortedWith is stable, so ties keep input order in both lists.
        val top = inCategory
            .sortedWith(ascendingOrder.reversed())
            .take(limit)
        val flop = inCategory
            .sortedWith(ascendingOrder)
            .take(limit)
        // Checked before the category filter, so it stays true when only the selected category is
        // empty.
        val hasAnyFiltered = filtered.isNotEmpty()
        val namesById = categories.associate { it.id to it.name }
        build(top, flop, hasAnyFiltered, namesById, effectiveId, optionIds)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initialState)

    protected fun selectCategoryInternal(id: String?) {
        categorySelection.select(id)
    }
}
