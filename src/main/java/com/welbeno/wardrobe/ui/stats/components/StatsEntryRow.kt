/*
 * Renders one stats entry as a tappable row. On the left is a 48 dp thumbnail that Coil loads from
 * a local file path. In the middle, the category name sits above the colour label. At the end is a
 * caller-supplied trailing column, right-aligned. The category name comes from the map the caller
 * passes, not from the entry itself.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welbeno.wardrobe.domain.model.StatsListEntry
import com.welbeno.wardrobe.ui.common.labelRes
import java.io.File

/**
 * One item in a stats list: its photo, category and colour, with [trailing] at the end. Tapping the
 * row passes the item id to [onOpenItem].
 */
@Composable
fun StatsEntryRow(
    entry: StatsListEntry,
    categoryNamesById: Map<String, String>,
    onOpenItem: (String) -> Unit,
    modifier: Modifier = Modifier,
    trailing: @Composable ColumnScope.() -> Unit,
) {
    // `clickable` comes before `padding`, so the padded area is part of the touch target too.
    Row(
        modifier = modifier
            .clickable { onOpenItem(entry.id) }
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A null `imagePath` gives a null model, so nothing loads. The slot still keeps its 48 dp
        // size, which keeps rows aligned.
        AsyncImage(
            model = entry.imagePath?.let { File(it) },
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)),
        )
        Column(modifier = Modifier.weight(1f)) {
            // A category id missing from `categoryNamesById` shows an empty line rather than the
            // raw id.
            Text(
                text = categoryNamesById[entry.categoryId].orEmpty(),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                text = stringResource(entry.colorCode.labelRes()),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // `trailing` runs in a `ColumnScope` aligned to the end, so several trailing texts stack
        // right-aligned.
        Column(horizontalAlignment = Alignment.End, content = trailing)
    }
}
