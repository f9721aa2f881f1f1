/*
 * Shows cost-per-wear rankings as a two-tab list, with the best list on the first tab and the
 * worst on the second, both taken from the view model's UI state. Each row shows a formatted
 * per-wear amount, or a dash when the item has no CPW value. The category filter in the scaffold's
 * trailing lambda sends its selection to viewModel.selectCategory. The empty-state text is picked
 * from that same state.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.formatCents
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryFilter
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryOption
import com.welbeno.wardrobe.ui.stats.components.StatsEntryRow
import com.welbeno.wardrobe.ui.stats.components.StatsTabbedListScaffold
import com.welbeno.wardrobe.ui.stats.components.TrailingValueWithLabel

/**
 * The viewModel parameter defaults to an instance built from CpwDetailViewModel.factory(), so a
 * caller can pass its own instead.
 */
@Composable
fun CpwDetailScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    viewModel: CpwDetailViewModel = viewModel(factory = CpwDetailViewModel.factory()),
) {
    // Collection pauses while the lifecycle is below STARTED, and the delegate triggers
    // recomposition whenever a new state is emitted.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The string is resolved once here and captured by every row's trailing lambda.
    val perWearLabel = stringResource(R.string.stats_cpw_per_wear_label)

    StatsTabbedListScaffold(
        contentPadding = contentPadding,
        title = stringResource(R.string.stats_cpw_detail_title),
        onBack = onBack,
        firstTabLabel = stringResource(R.string.stats_cpw_detail_tab_best),
        secondTabLabel = stringResource(R.string.stats_cpw_detail_tab_worst),
        firstTabItems = uiState.bestByCpw,
        secondTabItems = uiState.worstByCpw,
        isEmpty = uiState.isEmpty,
        isLoading = uiState.isLoading,
        emptyMessage = stringResource(emptyTextRes(uiState)),
        row = { stat ->
            StatsEntryRow(
                stat,
                categoryNamesById = uiState.categoryNamesById,
                onOpenItem = onOpenItem,
                modifier = Modifier.fillMaxWidth(),
                trailing = {
                    val cpwValue = stat.cpwCents?.let { formatCents(it) } ?: "—"
                    TrailingValueWithLabel(
                        value = cpwValue,
                        label = perWearLabel,
                    )
                },
            )
        },
    ) {
        // Option labels use the same categoryNamesById map as the rows, so filter and row names
        // stay consistent.
        StatsCategoryFilter(
            options = StatsCategoryOption.fromIds(
                ids = uiState.categoryOptionIds,
                namesById = uiState.categoryNamesById,
            ),
            selectedCategoryId = uiState.selectedCategoryId,
            onSelectCategory = viewModel::selectCategory,
        )
    }
}

/** Picks the empty-state text: a category-specific one when CPW data exists but the selected category has none. */
fun emptyTextRes(uiState: CpwDetailUiState): Int =
    if (uiState.hasAnyCpw && uiState.selectedCategoryId != null) {
        // For example, if hasAnyCpw is true and a category is selected but its list is empty, this
        // category-specific text is shown.
        R.string.stats_cpw_detail_empty_category
    } else {
        // This text is used when there is no CPW data at all or when selectedCategoryId is null.
        R.string.stats_cpw_detail_empty
    }
