/*
 * Shows the items the state lists as dead investments for a chosen stats period, with their
 * combined value, price and last-worn date. The public composable collects the view model's state
 * and passes it, along with the view model's selectPeriod, to a private overload that takes only
 * plain values and callbacks. That overload shows the period chips, then nothing while loading, an
 * empty message, or a summary card above the item rows. A chip tap goes to selectPeriod, and the
 * screen redraws from whatever uiState emits next, while a row tap passes the item's id string out
 * through onOpenItem.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.StatsPeriod
import com.welbeno.wardrobe.ui.common.formatIsoDate
import com.welbeno.wardrobe.ui.common.formatWholeEuros
import com.welbeno.wardrobe.ui.stats.components.StatsEmptyMessage
import com.welbeno.wardrobe.ui.stats.components.StatsEntryList
import com.welbeno.wardrobe.ui.stats.components.StatsEntryRow
import com.welbeno.wardrobe.ui.stats.components.StatsPeriodChips
import com.welbeno.wardrobe.ui.theme.WardrobeTheme

@Composable
fun DeadInvestmentsScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    viewModel: DeadInvestmentsViewModel = viewModel(factory = DeadInvestmentsViewModel.factory()),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates pause while the screen is in the background and resume with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The public entry point keeps the view model. This private overload gets a state snapshot and
    // callbacks and holds no view model reference.
    DeadInvestmentsScreen(
        state = uiState,
        contentPadding = contentPadding,
        onBack = onBack,
        onOpenItem = onOpenItem,
        onSelectPeriod = viewModel::selectPeriod,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DeadInvestmentsScreen(
    state: DeadInvestmentsUiState,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    onOpenItem: (String) -> Unit,
    onSelectPeriod: (StatsPeriod) -> Unit,
) {
    // Two paddings stack on the content column: the Scaffold's inner padding keeps it below the
    // top bar, and the caller's contentPadding adds outer insets on top.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stats_dead_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.stats_back),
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
            StatsPeriodChips(period = state.period, onSelect = onSelectPeriod)

            // The order of cases matters: isLoading is checked first, so a loading state that is
            // also empty shows only the chips and not the empty message.
            when {
                state.isLoading -> Unit
                // hasAnyItems picks between two empty messages: one for when items exist but none
                // are listed, and one for when there are no items at all.
                state.isEmpty -> StatsEmptyMessage(
                    message = if (state.hasAnyItems) {
                        stringResource(R.string.stats_dead_empty_all_worn)
                    } else {
                        stringResource(R.string.stats_dead_empty_no_items)
                    },
                )

                else -> {
                    // deadCount and the list size can differ, so the header gets both so that its
                    // truncation note can show how many are shown out of the total.
                    DeadInvestmentsHeader(
                        valueCents = state.deadValueCents,
                        deadCount = state.deadCount,
                        shownCount = state.items.size,
                        isTruncated = state.isTruncated,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                    )
                    DeadInvestmentsList(
                        items = state.items,
                        categoryNamesById = state.categoryNamesById,
                        onOpenItem = onOpenItem,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

@Composable
private fun DeadInvestmentsHeader(
    valueCents: Long,
    deadCount: Int,
    shownCount: Int,
    isTruncated: Boolean,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        border = WardrobeTheme.extras.cardBorder,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = formatWholeEuros(valueCents),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = pluralStringResource(R.plurals.stats_dead_count, deadCount, deadCount),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // For example, with 50 rows shown and a deadCount of 73, the note is formatted with 50
            // and 73. Without truncation, the note is left out.
            if (isTruncated) {
                Text(
                    text = stringResource(R.string.stats_dead_truncated, shownCount, deadCount),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun DeadInvestmentsList(
    items: List<ItemPeriodWear>,
    categoryNamesById: Map<String, String>,
    onOpenItem: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // These labels are read once in composable scope and reused by every row, so they aren't
    // looked up again for each item.
    val noPriceLabel = stringResource(R.string.stats_dead_no_price)
    val neverWornLabel = stringResource(R.string.stats_dead_never_worn)

    // StatsEntryList calls the lambda for each item. StatsEntryRow gets two texts as its trailing
    // content. Any price that isn't above zero, including a negative one, gets the no-price label.
    StatsEntryList(items = items, modifier = modifier) { item ->
        StatsEntryRow(
            entry = item,
            categoryNamesById = categoryNamesById,
            onOpenItem = onOpenItem,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // An item without a price (0 cents) shows the no-price label instead of an amount.
            Text(
                text = item.priceCents.takeIf { it > 0 }?.let { formatWholeEuros(it.toLong()) } ?: noPriceLabel,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // A null lastWornDate shows the never-worn label. Otherwise the ISO date is formatted
            // and put into the last-worn string.
            Text(
                text = item.lastWornDate
                    ?.let { stringResource(R.string.stats_dead_last_worn, it.formatEventDate()) }
                    ?: neverWornLabel,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** An ISO last-worn date as the rows show it. */
private fun String.formatEventDate(): String = formatIsoDate(this)
