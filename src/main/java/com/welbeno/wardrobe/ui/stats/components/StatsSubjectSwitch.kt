package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.stats.StatsSubject

/** Switches a stats list between items and outfits. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsSubjectSwitch(
    selected: StatsSubject,
    onSelected: (StatsSubject) -> Unit,
    modifier: Modifier = Modifier,
) {
    SingleChoiceSegmentedButtonRow(modifier = modifier) {
        StatsSubject.entries.forEachIndexed { index, subject ->
            SegmentedButton(
                selected = subject == selected,
                onClick = { onSelected(subject) },
                shape = SegmentedButtonDefaults.itemShape(index, StatsSubject.entries.size),
            ) {
                Text(
                    stringResource(
                        when (subject) {
                            StatsSubject.ITEMS -> R.string.stats_subject_items
                            StatsSubject.OUTFITS -> R.string.stats_subject_outfits
                        },
                    ),
                )
            }
        }
    }
}
