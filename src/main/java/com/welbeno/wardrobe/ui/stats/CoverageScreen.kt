/*
 * Shows per-item coverage statistics in a scaffold with a back button. The public overload
 * collects the view model's state and hands it to a private stateless overload, together with the
 * view model's category and period selectors. That overload places a category filter and period
 * chips above a body chosen from the state: blank while loading, an empty message, or the item
 * list. Each row's trailing content depends on whether the selected period is relative. A relative
 * period shows a wear count or a never label. Any other period shows a check mark plus the
 * last-worn date.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.StatsPeriod
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryFilter
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryOption
import com.welbeno.wardrobe.ui.stats.components.StatsEmptyMessage
import com.welbeno.wardrobe.ui.stats.components.StatsEntryList
import com.welbeno.wardrobe.ui.stats.components.StatsEntryRow
import com.welbeno.wardrobe.ui.stats.components.StatsPeriodChips

/**
 * Stateful entry point; the view model defaults to one built by CoverageViewModel.factory(), and
 * callers can pass their own instance instead.
 */
@Composable
fun CoverageScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (itemId: String) -> Unit,
    viewModel: CoverageViewModel = viewModel(factory = CoverageViewModel.factory()),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so state
    // stops updating while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Passing method references keeps the stateless overload free of any view model dependency.
    CoverageScreen(
        state = uiState,
        contentPadding = contentPadding,
        onBack = onBack,
        onOpenItem = onOpenItem,
        onSelectCategory = viewModel::selectCategory,
        onSelectPeriod = viewModel::selectPeriod,
    )
}

/**
 * Takes plain state and callbacks only, so it can be rendered with any CoverageUiState value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CoverageScreen(
    state: CoverageUiState,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (itemId: String) -> Unit,
    onSelectCategory: (categoryId: String?) -> Unit,
    onSelectPeriod: (StatsPeriod) -> Unit,
) {

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.screen_coverage)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(contentPadding),
        ) {
            // Options are rebuilt from the id list and name map on each recomposition. A null
            // selected id matches the nullable category callback.
            StatsCategoryFilter(
                options = StatsCategoryOption.fromIds(
                    ids = state.categoryOptionIds,
                    namesById = state.categoryNamesById,
                ),
                selectedCategoryId = state.selectedCategoryId,
                onSelectCategory = onSelectCategory,
            )
            StatsPeriodChips(period = state.period, onSelect = onSelectPeriod)

            // Branch order matters: isLoading is checked first, so the body stays blank while
            // loading even when isEmpty is also true.
            when {
                state.isLoading -> {}
                state.isEmpty ->
                    StatsEmptyMessage(
                        message = stringResource(id = R.string.stats_worn_period_empty),
                    )
                // Keyed by category so the list starts fresh when the category changes.
                else -> key(state.selectedCategoryId) {
                    CoverageList(
                        state = state,
                        onOpenItem = onOpenItem,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

/**
 * Renders state.items through the shared entry list and gives each row a trailing block whose
 * content depends on the selected period.
 */
@Composable
private fun CoverageList(
    state: CoverageUiState,
    onOpenItem: (itemId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Resolved once, outside the per-row lambda, and reused by both trailing branches.
    val neverLabel = stringResource(id = R.string.stats_last_worn_never)
    // Each row copies lastWornDate into a local so the null checks below can smart-cast it to
    // non-null.
    StatsEntryList(items = state.items, modifier = modifier) { wear ->
        val lastWornDate = wear.lastWornDate
        StatsEntryRow(
            entry = wear,
            categoryNamesById = state.categoryNamesById,
            onOpenItem = onOpenItem,
            modifier = Modifier.fillMaxWidth(),
            trailing = {
                if (state.isSelectedPeriodRelative) {
                    // The check is on lastWornDate, not on the count. A row with a date and
                    // wearsInPeriod of 0 still shows the count text, with 0. Only rows with no
                    // date at all show the never label.
                    Text(
                        text = if (lastWornDate != null) {
                            // Rows that have ever been worn show their wears in the period.
                            stringResource(
                                id = R.string.stats_worn_period_count,
                                formatArgs = arrayOf<Any>(wear.wearsInPeriod),
                            )
                        } else {
                            neverLabel
                        },
                        style = MaterialTheme.typography.labelSmall,
                    )
                } else {
                    // The check mark shows when wearCountFor(state.period) is above zero, e.g. 2
                    // gives "✓" and 0 gives an empty string.
                    Text(
                        text = if (wear.wearCountFor(state.period) > 0) "✓" else "",
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    // The date is passed as a format argument to the last-worn string. A null date
                    // falls back to the same never label used in the relative branch.
                    Text(
                        text = if (lastWornDate != null) {
                            stringResource(
                                id = R.string.stats_last_worn_date,
                                formatArgs = arrayOf<Any>(lastWornDate),
                            )
                        } else {
                            neverLabel
                        },
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            },
        )
    }
}
