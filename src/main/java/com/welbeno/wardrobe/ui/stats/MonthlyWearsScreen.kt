/*
 * Renders a statistics screen that shows wear counts per month. The public composable collects the
 * view model's state and passes each snapshot to a private stateless overload. That overload shows
 * a blank body while loading, an empty message when there is no data, or scrolling content. The
 * content stacks a summary card, a chart of the per-month points and two notes. Back navigation is
 * handed to the caller through onBack.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.stats.components.MonthlyWearsChart
import com.welbeno.wardrobe.ui.stats.components.StatsEmptyMessage
import com.welbeno.wardrobe.ui.theme.WardrobeTheme

/**
 * The default view model comes from viewModel() with the class's factory, so it is scoped to the
 * nearest ViewModelStoreOwner and survives recomposition.
 */
@Composable
fun MonthlyWearsScreen(
    contentPadding: PaddingValues,
    onBack: () -> Unit,
    viewModel: MonthlyWearsViewModel = viewModel(factory = MonthlyWearsViewModel.factory()),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers
    // recomposition through the delegated property.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The stateless overload depends only on the state passed in, not on the view model.
    MonthlyWearsScreen(state = uiState, contentPadding = contentPadding, onBack = onBack)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MonthlyWearsScreen(
    state: MonthlyWearsUiState,
    contentPadding: PaddingValues,
    onBack: () -> Unit,
) {
    // The Column applies padding twice: innerPadding keeps content clear of the top bar, and the
    // caller's contentPadding is added on top of it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { MonthlyWearsScreenTitle() },
                navigationIcon = { MonthlyWearsScreenNavIcon(onBack = onBack) },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Branch order matters. A state flagged both loading and empty shows nothing rather
            // than the empty message, because isLoading is checked first.
            when {
                // Nothing is shown while the data is loading.
                state.isLoading -> Unit
                state.isEmpty -> StatsEmptyMessage(
                    message = stringResource(R.string.stats_monthly_empty),
                )
                else -> MonthlyWearsContent(
                    state = state,
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                )
            }
        }
    }
}

/**
 * The caller's modifier applies verticalScroll before padding, so the padding scrolls along with
 * the content instead of staying fixed at the edges.
 */
@Composable
private fun MonthlyWearsContent(
    state: MonthlyWearsUiState,
    modifier: Modifier = Modifier,
) {
    // Spacing of 20dp separates the header, the chart and the notes column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // The header gets only the total and the optional strongest month, not the full point
        // list.
        MonthlyWearsHeader(
            totalWears = state.totalWears,
            strongestMonth = state.strongestMonth,
            modifier = Modifier.fillMaxWidth(),
        )
        // The chart receives the points unchanged, and any ordering or scaling happens inside
        // MonthlyWearsChart.
        MonthlyWearsChart(
            points = state.points,
            modifier = Modifier.fillMaxWidth(),
        )
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = stringResource(R.string.stats_monthly_current_month_note),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = stringResource(R.string.stats_monthly_counting_note),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun MonthlyWearsHeader(
    totalWears: Int,
    strongestMonth: MonthlyWearPoint?,
    modifier: Modifier = Modifier,
) {
    // The array is indexed by monthValue - 1, so it must hold at least twelve entries in calendar
    // order. A shorter array throws when the strongest month falls past its end.
    val monthNames = stringArrayResource(id = R.array.stats_month_short)
    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
        border = WardrobeTheme.extras.cardBorder,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The bare number is shown large, and the plural label below is chosen by the same
            // count, so 1 and 5 pick different quantity forms.
            Text(
                text = totalWears.toString(),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = pluralStringResource(R.plurals.stats_monthly_total, totalWears),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The line is skipped when strongestMonth is null. Otherwise the month label and year
            // form the first format argument and wearCount the second. For example, monthValue 3
            // reads monthNames[2].
            strongestMonth?.let { strongest ->
                Text(
                    text = pluralStringResource(
                        R.plurals.stats_monthly_strongest,
                        strongest.wearCount,
                        // Month values are 1-based, the names array is 0-based.
                        "${monthNames[strongest.yearMonth.monthValue - 1]} ${strongest.yearMonth.year}",
                        strongest.wearCount,
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun MonthlyWearsScreenTitle() {
    // The title is a plain string resource with no state.
    Text(stringResource(R.string.stats_monthly_title))
}

@Composable
private fun MonthlyWearsScreenNavIcon(onBack: () -> Unit) {
    // Tapping only calls onBack, and the auto-mirrored arrow flips in right-to-left layouts.
    IconButton(onClick = onBack) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.stats_back),
        )
    }
}
