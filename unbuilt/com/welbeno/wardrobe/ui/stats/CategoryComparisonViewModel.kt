/*
 * Joins the live per-category sum rows from the stats repository with the current category list,
 * drops rows whose category id has no name, derives averages and emits one sorted screen state.
 * The combined flow re-runs whenever either source emits, and the factory supplies the
 * application's container.
 */
package com.welbeno.wardrobe.ui.stats

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.domain.model.CategoryAggregate
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * 按分类统计. Every aggregate row whose category still exists becomes one
 * table row, sorted by item count (descending), then by name.
 *
 * The avg/CPW averages are recomputed here from the repo's SUM aggregates
 * (avg = sum/count); an empty category gets an average price of 0 and no
 * average CPW when it has no wears.
 */
class CategoryComparisonViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Starts as the default state with isLoading true; the first combined emission sets it false
     * even when no rows remain. Upstream collection stops five seconds after the last subscriber
     * leaves.
     */
    val uiState: StateFlow<CategoryComparisonUiState> =
        combine(
            container.statsRepository.observeCategoryAggregateRows(),
            container.categoryRepository.observeAll(),
        ) { rawRows, categories ->
            val nameById = categories.associate { it.id to it.name }
            val aggregates =
                rawRows.mapNotNull { row ->
                    val name = nameById[row.categoryId] ?: return@mapNotNull null
                    // Example: 4 items, sumPriceCents 10000 and sumWears 5 give avgPriceCents
                    // 2500.0 and avgCpwCents 2000.0; with sumWears 0 the CPW is null.
                    CategoryAggregate(
                        categoryId = row.categoryId,
                        categoryName = name,
                        itemCount = row.itemCount,
                        avgPriceCents =
                            if (row.itemCount > 0) row.sumPriceCents.toDouble() / row.itemCount else 0.0,
                        totalWears = row.sumWears,
                        avgCpwCents =
                            if (row.sumWears > 0) row.sumPriceCents.toDouble() / row.sumWears else null,
                    )
                }
            // Equal item counts fall back to case-insensitive name order.
            CategoryComparisonUiState(
                rows = aggregates.sortedWith(
                    compareByDescending<CategoryAggregate> { it.itemCount }
                        .thenBy { it.categoryName.lowercase() },
                ),
                isLoading = false,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CategoryComparisonUiState())

    companion object {
        fun factory(): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast throws if the application object is not a WardrobeApp.
                    val app = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp)
                    CategoryComparisonViewModel(app, app.container)
                }
            }
    }
}
