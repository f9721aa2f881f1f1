/*
 * Shows the full colour breakdown from `ColorDistributionViewModel`: a distribution bar at the top
 * and a lazy list with one row per colour. While loading nothing is drawn, and an empty entry list
 * gives a hint. Otherwise the bar and the list get the same entries in the order the view model
 * supplies. Each row combines a swatch, the colour's label, a singular or plural item count and a
 * whole-number percentage computed against `knownTotal`.
 */
package com.welbeno.wardrobe.ui.stats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.labelRes
import com.welbeno.wardrobe.ui.stats.components.ColorDistributionBar
import com.welbeno.wardrobe.ui.stats.components.StatsEmptyMessage

/** Every colour in the closet with its item count and its share of the items with a known colour. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorDistributionScreen(
    onBack: () -> Unit,
    contentPadding: PaddingValues,
    viewModel: ColorDistributionViewModel = viewModel(factory = ColorDistributionViewModel.factory()),
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least started, so a
    // screen in the background does not keep processing updates.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.stats_colors_detail_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.common_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(innerPadding),
        ) {
            when {
                // Nothing is drawn during loading. Without this case the empty hint would flash
                // before the first entries arrive.
                state.isLoading -> Unit
                state.entries.isEmpty() ->
                    StatsEmptyMessage(message = stringResource(R.string.stats_colors_detail_empty))
                else -> {
                    // The bar sits above the `LazyColumn` rather than inside it, so it stays in
                    // place while the colour list scrolls beneath it.
                    ColorDistributionBar(
                        entries = state.entries,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
                    )
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Rows are keyed by `colorCode.key`, and `LazyColumn` needs unique keys,
                        // so `entries` may hold each colour only once. The trailing percentage is
                        // `itemCount * 100 / knownTotal`, rounded: 3 items of 8 gives 37.5, which
                        // `Math.round` turns into 38 %.
                        items(state.entries, key = { it.colorCode.key }) { entry ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp, vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // The swatch is a 24 dp circle filled with the entry's colour,
                                // converted by `toComposeColor`.
                                Box(
                                    Modifier
                                        .size(24.dp)
                                        .background(entry.colorCode.toComposeColor(), CircleShape),
                                )
                                // `weight(1f)` gives the label column all the width the swatch and
                                // percentage leave, which pushes the percentage to the row's end.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        stringResource(entry.colorCode.labelRes()),
                                        style = MaterialTheme.typography.bodyLarge,
                                    )
                                    // Exactly one item uses the singular string, which takes no
                                    // argument. Every other count, including 0, uses the plural
                                    // string with the count filled in.
                                    Text(
                                        if (entry.itemCount == 1) {
                                            stringResource(R.string.stats_colors_detail_subtitle_one)
                                        } else {
                                            stringResource(
                                                R.string.stats_colors_detail_subtitle_other,
                                                entry.itemCount,
                                            )
                                        },
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                                // Share of the items with a known colour, rounded to whole percent.
                                Text(
                                    "${Math.round(entry.itemCount * 100f / state.knownTotal)} %",
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
