/*
 * Shows the save action as a text button that hands the controller's current mask bitmap to
 * onSave.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.MaskEditSaveButton(
    onSave: (Bitmap) -> Unit,
    controller: MaskEditController,
    isReRunning: MutableState<Boolean>,
) {
    // Enabled only when there are unsaved changes and no re-run is in progress, and the mask is
    // read at click time.
    TextButton(
        onClick = { onSave(controller.currentMask) },
        enabled = controller.hasUnsavedChanges && !isReRunning.value,
    ) { Text("保存") }
}
