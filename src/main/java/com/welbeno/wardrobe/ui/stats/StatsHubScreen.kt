/*
 * Lays out the stats tab as one vertically scrolling column of cards, driven by
 * `StatsHubViewModel`. Once loading ends with zero items it shows only an empty-state card.
 * Otherwise, including while still loading, it shows two KPI tiles, a cost-per-wear card and a
 * colour card whose bar and short legend read the same `colorDistribution` list. The
 * planned-analyses card always comes last. `KpiTile` and every section draw through
 * `StatsHubCard`, which supplies the container colour, border, spacing and an optional click.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.formatCents
import com.welbeno.wardrobe.ui.common.formatWholeEuros
import com.welbeno.wardrobe.ui.common.labelRes
import com.welbeno.wardrobe.ui.stats.components.ColorDistributionBar
import com.welbeno.wardrobe.ui.theme.WardrobeTheme

/**
 * The stats tab: item count, closet value and overall cost per wear, the colour bar with its
 * leading colours, and the analyses still to come. [onOpenPlanned], when given, makes the planned
 * entries tappable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsHubScreen(
    contentPadding: PaddingValues,
    onOpenColorDistribution: () -> Unit,
    onOpenPlanned: (() -> Unit)?,
    viewModel: StatsHubViewModel = viewModel(factory = StatsHubViewModel.factory()),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The column below applies its 20/16 dp padding after `verticalScroll`, so that padding
    // scrolls with the cards instead of staying fixed at the edges.
    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.stats_title)) }) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The test requires `isLoading` to be false. During loading the else branch runs and
            // renders the KPI cards with whatever values the state currently holds.
            if (!state.isLoading && state.itemsCount == 0) {
                StatsHubCard {
                    Text(
                        stringResource(R.string.stats_empty_headline),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        stringResource(R.string.stats_empty_message),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // Both tiles take `weight(1f)` and so split the row width equally, with 12 dp
                // between them.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    KpiTile(
                        label = stringResource(R.string.stats_kpi_items_label),
                        value = "${state.itemsCount}",
                        modifier = Modifier.weight(1f),
                    )
                    KpiTile(
                        label = stringResource(R.string.stats_kpi_value_label),
                        value = if (state.totalValueCents > 0) {
                            formatWholeEuros(state.totalValueCents)
                        } else {
                            stringResource(R.string.stats_kpi_value_dash)
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                StatsHubCard {
                    Text(
                        stringResource(R.string.stats_kpi_cpw_label),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // Only a null cost per wear shows the dash. Any non-null value, including 0,
                    // goes through `formatCents`.
                    Text(
                        state.overallCostPerWearCents?.let { formatCents(it) }
                            ?: stringResource(R.string.stats_kpi_cpw_dash),
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        stringResource(R.string.stats_kpi_cpw_explainer),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                StatsHubCard {
                    Text(
                        stringResource(R.string.stats_colors_section_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        stringResource(R.string.stats_colors_section_subtitle),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The bar gets the whole list, but `take(3)` limits the legend. With fewer
                    // than three colours it shows fewer rows, and with an empty list it shows
                    // none.
                    ColorDistributionBar(entries = state.colorDistribution)
                    // The three largest colours, as the bar's legend.
                    state.colorDistribution.take(3).forEach { entry ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Box(
                                Modifier
                                    .size(12.dp)
                                    .background(entry.colorCode.toComposeColor(), CircleShape),
                            )
                            Text(
                                stringResource(entry.colorCode.labelRes()),
                                style = MaterialTheme.typography.bodyMedium,
                                modifier = Modifier.weight(1f),
                            )
                            // The legend shows raw item counts, not the percentages the detail
                            // screen shows.
                            Text("${entry.itemCount}", style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // Opens the detail screen, which lists every colour rather than only the first
                    // three.
                    TextButton(onClick = onOpenColorDistribution) {
                        Text(stringResource(R.string.stats_colors_view_all))
                    }
                }
            }
            // This card sits outside the if/else, so it appears in both the empty and the filled
            // layout. It is tappable only when `onOpenPlanned` is non-null.
            StatsHubCard(onClick = onOpenPlanned) {
                Text(
                    stringResource(R.string.stats_planned_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    stringResource(R.string.stats_planned_subtitle),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Five fixed titles, each paired with the same coming-soon label. Adding an
                // analysis here means adding its string resource to this list.
                listOf(
                    R.string.stats_planned_categories,
                    R.string.stats_planned_coverage,
                    R.string.stats_planned_cpw_detail,
                    R.string.stats_planned_price,
                    R.string.stats_planned_worn_history,
                ).forEach { titleRes ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(titleRes),
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            stringResource(R.string.placeholder_coming_soon),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The modifier from the caller carries the row's `weight` into the card, which is how two tiles
 * share one row.
 */
@Composable
private fun KpiTile(label: String, value: String, modifier: Modifier = Modifier) {
    StatsHubCard(modifier = modifier) {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun StatsHubCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first, then `fillMaxWidth`. `clickable` is chained only when
    // `onClick` is non-null, so cards without a callback get no ripple and no click semantics.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        border = WardrobeTheme.extras.cardBorder,
    ) {
        // Every card's content stacks in this padded column with 6 dp between children. Callers
        // therefore pass bare `Text` and `Row` calls without their own spacing.
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) { content() }
    }
}
