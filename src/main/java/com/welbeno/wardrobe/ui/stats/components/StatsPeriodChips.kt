package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.StatsPeriod

/** One chip per [StatsPeriod], in declaration order; [period] is the selected one. */
@Composable
fun StatsPeriodChips(
    period: StatsPeriod,
    onSelect: (StatsPeriod) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        StatsPeriod.entries.forEach { entry ->
            FilterChip(
                selected = entry == period,
                onClick = { onSelect(entry) },
                label = {
                    Text(
                        entry.months?.let { pluralStringResource(R.plurals.stats_period_months, it, it) }
                            ?: stringResource(R.string.stats_period_all),
                    )
                },
            )
        }
    }
}
