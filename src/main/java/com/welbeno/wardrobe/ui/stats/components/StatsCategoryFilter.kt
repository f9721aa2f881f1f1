/*
 * Draws a horizontally scrolling row of filter chips and reports taps through `onSelectCategory`.
 * It keeps no selection itself, so the caller must pass the new id back as `selectedCategoryId`
 * for the highlight to move. The "all" chip sends null and is selected only when the current id is
 * null. Each option chip sends its own id.
 */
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R

/** One chip per category option after an "all" chip; a null id means no filter. */
@Composable
fun StatsCategoryFilter(
    options: List<StatsCategoryOption>,
    selectedCategoryId: String?,
    onSelectCategory: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // `padding` comes after `horizontalScroll`, so the 20 dp side padding is part of the scrolled
    // content and moves with the chips.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FilterChip(
            selected = selectedCategoryId == null,
            onClick = { onSelectCategory(null) },
            label = { Text(stringResource(R.string.stats_filter_all)) },
        )
        // If `selectedCategoryId` is non-null but matches no option, no chip is shown as selected,
        // not even "all".
        options.forEach { option ->
            FilterChip(
                selected = option.id == selectedCategoryId,
                onClick = { onSelectCategory(option.id) },
                label = { Text(option.label) },
            )
        }
    }
}
