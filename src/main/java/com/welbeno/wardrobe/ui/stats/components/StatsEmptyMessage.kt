/*
 * Shows one message as muted, centred body text.
 */
package com.welbeno.wardrobe.ui.stats.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Centred hint shown in place of an empty stats list. */
@Composable
fun StatsEmptyMessage(
    message: String,
    modifier: Modifier = Modifier,
) {
    // `fillMaxWidth` gives `TextAlign.Center` the full width to centre within. The 24/32 dp
    // padding keeps the hint away from the edges and from content above.
    Text(
        text = message,
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 32.dp),
    )
}
