/*
 * Shows the cancel action as a text button that calls onCancel and is disabled while isReRunning
 * is true.
 */
package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MaskEditCancelButton(
    onCancel: () -> Unit,
    isReRunning: MutableState<Boolean>,
) {
    TextButton(onClick = onCancel, enabled = !isReRunning.value) { Text("取消") }
}
