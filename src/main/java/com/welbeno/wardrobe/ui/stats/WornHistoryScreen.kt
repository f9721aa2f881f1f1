/*
 * Shows the worn-history statistics screen, with ranked "top" and "flop" lists of items or outfits
 * and their wear counts. The composable collects the view model's state, resolves its strings, and
 * passes the two lists, row renderers and filter controls to a tabbed scaffold. Mode, category and
 * period controls report back through the view model's select methods, and the updated state
 * returns through uiState. Both row kinds share WornCountTrailing for the count and last-worn
 * date. The empty-list wording comes from the priority chain in emptyTextRes.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.StatsPeriod
import com.welbeno.wardrobe.ui.common.formatIsoDate
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryFilter
import com.welbeno.wardrobe.ui.stats.components.StatsCategoryOption
import com.welbeno.wardrobe.ui.stats.components.StatsEntryRow
import com.welbeno.wardrobe.ui.stats.components.StatsOutfitRow
import com.welbeno.wardrobe.ui.stats.components.StatsPeriodChips
import com.welbeno.wardrobe.ui.stats.components.StatsSubjectSwitch
import com.welbeno.wardrobe.ui.stats.components.StatsTabbedListScaffold
import com.welbeno.wardrobe.ui.stats.components.TrailingValueWithLabel

@Composable
fun WornHistoryScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    onOpenOutfit: (String) -> Unit,
    viewModel: WornHistoryViewModel = viewModel(factory = WornHistoryViewModel.factory()),
) {
    // The lifecycle-aware collection stops reading state while the screen is below the started
    // state, so filter changes made elsewhere only show once it is visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // This label serves two purposes: it is shown on outfit rows whose categoryId has no entry in
    // the name map, and it labels any filter option id that has no name.
    val unsortedCategoryLabel = stringResource(R.string.outfits_category_unsorted)
    val title = stringResource(R.string.stats_worn_history_title)
    val topTabLabel = stringResource(R.string.stats_worn_history_tab_top)
    val flopTabLabel = stringResource(R.string.stats_worn_history_tab_flop)
    // This is recomputed on every recomposition from the current state, so the message follows
    // mode, period and category changes. A category counts as filtered whenever selectedCategoryId
    // is non-null.
    val emptyMessage = stringResource(
        emptyTextRes(
            mode = uiState.mode,
            period = uiState.period,
            hasAnyEntries = uiState.hasAnyEntries,
            categoryFiltered = uiState.selectedCategoryId != null,
        ),
    )

    StatsTabbedListScaffold(
        contentPadding = contentPadding,
        title = title,
        onBack = onBack,
        firstTabLabel = topTabLabel,
        secondTabLabel = flopTabLabel,
        firstTabItems = uiState.top,
        secondTabItems = uiState.flop,
        isEmpty = uiState.isEmpty,
        isLoading = uiState.isLoading,
        emptyMessage = emptyMessage,
        row = { row ->
            when (row) {
                is WornHistoryRow.Item -> StatsEntryRow(
                    entry = row.stats,
                    categoryNamesById = uiState.itemCategoryNamesById,
                    onOpenItem = onOpenItem,
                    modifier = Modifier.fillMaxWidth(),
                    trailing = {
                        WornCountTrailing(row.wearCount, row.lastWornDate)
                    },
                )

                is WornHistoryRow.Outfit -> StatsOutfitRow(
                    name = row.stats.name,
                    coverPath = row.stats.coverPath,
                    fallbackImagePaths = row.fallbackImagePaths,
                    categoryLabel =
                        uiState.outfitCategoryNamesById[row.stats.categoryId] ?: unsortedCategoryLabel,
                    onClick = { onOpenOutfit(row.id) },
                    modifier = Modifier.fillMaxWidth(),
                    trailingContent = {
                        WornCountTrailing(row.wearCount, row.lastWornDate)
                    },
                )
            }
        },
        filters = {
            StatsSubjectSwitch(
                selected = uiState.mode,
                onSelected = viewModel::selectMode,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 12.dp, end = 20.dp),
            )
            StatsCategoryFilter(
                options =
                    StatsCategoryOption.fromIds(
                        ids = uiState.categoryOptionIds,
                        namesById =
                            when (uiState.mode) {
                                // The same option ids are named from the item table or the outfit
                                // table to match the current mode. Switching mode therefore
                                // relabels the options without changing how they are built.
                                StatsSubject.ITEMS -> uiState.itemCategoryNamesById
                                StatsSubject.OUTFITS -> uiState.outfitCategoryNamesById
                            },
                        fallback = { unsortedCategoryLabel },
                    ),
                selectedCategoryId = uiState.selectedCategoryId,
                onSelectCategory = viewModel::selectCategory,
            )
            StatsPeriodChips(
                period = uiState.period,
                onSelect = viewModel::selectPeriod,
            )
        },
    )
}

@Composable
internal fun WornCountTrailing(
    wearCount: Int,
    lastWornDate: String?,
) {
    // The value is the plain count. The label is a plural resource keyed by that count, so 1 and 5
    // can choose different forms.
    TrailingValueWithLabel(
        value = "$wearCount",
        label = pluralStringResource(R.plurals.stats_worn_history_wears_label, wearCount),
        secondaryValue =
            lastWornDate?.let {
                // The date is formatted only when present. A null lastWornDate leaves
                // secondaryValue null.
                stringResource(R.string.stats_last_worn_value, formatIsoDate(it))
            },
    )
}

/**
 * The first matching branch wins, so the order sets priority. "No entries at all" outranks
 * everything, and a category filter outranks mode and period. For example, OUTFITS with entries, a
 * selected category and period ALL yields the category message, not the all-time outfits one.
 */
private fun emptyTextRes(
    mode: StatsSubject,
    period: StatsPeriod,
    hasAnyEntries: Boolean,
    categoryFiltered: Boolean,
): Int =
    when {
        // Outfits get their own "none yet" text, while items with no entries fall through to the
        // general period message below.
        !hasAnyEntries && mode == StatsSubject.OUTFITS -> R.string.stats_worn_history_empty_outfits_none
        !hasAnyEntries -> R.string.stats_worn_period_empty
        categoryFiltered -> R.string.stats_worn_history_empty_category
        mode == StatsSubject.OUTFITS && period == StatsPeriod.ALL -> R.string.stats_worn_history_empty_outfits
        mode == StatsSubject.OUTFITS -> R.string.stats_worn_history_empty_outfits_period
        period == StatsPeriod.ALL -> R.string.stats_worn_history_empty
        else -> R.string.stats_worn_history_empty_items_period
    }
