/*
 * Generic dropdown that shows, in a read-only text field, the label of the item whose key equals
 * selectedId, and opens a menu of all items on tap. The optional none entry comes first and
 * reports null; every other entry reports its item's key, and any choice closes the menu. Only the
 * expanded flag is held here, so the caller must keep the selection and pass it back in.
 */
package com.welbeno.wardrobe.ui.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Read-only exposed dropdown over [items]. With a [noneLabel], a first entry selects no item
 * (onSelect(null)); without one, [onSelect] only receives ids of [items].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> CategoryDropdown(
    label: String,
    items: List<T>,
    selectedId: String?,
    itemKey: (T) -> String,
    itemLabel: (T) -> String,
    onSelect: (String?) -> Unit,
    noneLabel: String? = null,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    // A null selectedId, or one that matches no item, leaves the field showing noneLabel or empty
    // text; if keys are duplicated, the first match is shown.
    val selected = items.firstOrNull { itemKey(it) == selectedId }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        OutlinedTextField(
            value = selected?.let(itemLabel) ?: noneLabel.orEmpty(),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
        )
        // Dismissing by tapping outside only closes the menu and calls nothing.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            if (noneLabel != null) {
                DropdownMenuItem(text = { Text(noneLabel) }, onClick = { onSelect(null); expanded = false })
            }
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(itemLabel(item)) },
                    onClick = { onSelect(itemKey(item)); expanded = false },
                )
            }
        }
    }
}
