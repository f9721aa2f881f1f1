/*
 * Renders every ColorCode value as a tappable swatch in rows of eight and marks each code found in
 * the caller's selected list with a thicker border and a 1-based position badge, then shows a
 * summary line under the grid. The picker holds no state of its own: a tap only calls onToggle
 * with that code, and the highlight and badges change only once the caller passes an updated
 * selected list. The order of selected decides the badge numbers and which color the summary names
 * as primary.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.domain.model.ColorCode

/**
 * Swatch-driven picker for the [ColorCode] palette. Each color is its own
 * tappable tile with a coloured border when selected and a small numeric
 * badge showing the order (1 = primary, 2 = secondary…).
 *
 * Selection order matters: the first selected color is shown as the primary.
 */
@Composable
fun MultiColorPicker(
    selected: List<ColorCode>,
    onToggle: (ColorCode) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Farben (Mehrfachauswahl)",
            style = MaterialTheme.typography.labelMedium,
        )
        // Grid of swatches, 8 per row.
        val chunks = ColorCode.values().toList().chunked(8)
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // chunked(8) leaves a shorter last row when the number of codes is not a multiple of
            // eight: 20 codes give rows of 8, 8 and 4, and the last row stays left-aligned.
            for (row in chunks) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    for (code in row) {
                        // indexOf returns -1 for codes that are not selected, or the first match
                        // otherwise. For example, selected = [b, a] gives a the index 1 and the
                        // badge 2.
                        val idx = selected.indexOf(code)
                        val isSelected = idx >= 0
                        Swatch(
                            code = code,
                            isSelected = isSelected,
                            displayIndex = if (isSelected) idx + 1 else null,
                            onClick = { onToggle(code) },
                        )
                    }
                }
            }
        }
        SelectionSummary(selected)
    }
}

@Composable
private fun Swatch(
    code: ColorCode,
    isSelected: Boolean,
    displayIndex: Int?,
    onClick: () -> Unit,
) {
    val borderColor = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }
    // Clipping comes before the background so the fill takes the rounded shape. The border is
    // drawn on top with the same shape. TopEnd places the badge in the swatch's top-right corner.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(code.toComposeColor())
            .border(if (isSelected) 2.dp else 0.5.dp, borderColor, RoundedCornerShape(8.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.TopEnd,
    ) {
        if (displayIndex != null) {
            // A 7dp corner radius on a 14dp box makes the badge a circle.
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = displayIndex.toString(),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}

// Brief status line summarising the current selection.
@Composable
private fun SelectionSummary(selected: List<ColorCode>) {
    // Only the first element is named, and the rest are counted: three selections show the first
    // name plus "2 weitere".
    val text = when {
        selected.isEmpty() -> "— bitte mindestens eine Farbe wählen —"
        selected.size == 1 -> "Primär: ${selected.first().displayName}"
        else -> "Primär: ${selected.first().displayName} + ${selected.size - 1} weitere"
    }
    // The error color flags an empty selection.
    val color = if (selected.isEmpty()) MaterialTheme.colorScheme.error
            else MaterialTheme.colorScheme.onSurfaceVariant
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodySmall,
    )
}
