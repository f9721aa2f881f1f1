/*
 * Wraps a `LazyColumn` that renders each `StatsRowItem` through the caller's `row` composable,
 * keyed by the item's `id`.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welbeno.wardrobe.domain.model.StatsRowItem

/** Lazy list of stats rows, keyed by their ids. */
@Composable
fun <T : StatsRowItem> StatsEntryList(
    items: List<T>,
    modifier: Modifier = Modifier,
    row: @Composable (T) -> Unit,
) {
    LazyColumn(modifier = modifier) {
        // Ids must be unique within `items` because `LazyColumn` rejects duplicate keys. Keys also
        // keep each row's state with the same item when the list reorders.
        items(items, key = { it.id }) { item -> row(item) }
    }
}
