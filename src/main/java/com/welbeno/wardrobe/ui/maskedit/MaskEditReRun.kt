/*
 * Runs one bounding-box mask re-run on the original bitmap and the controller's current mask while
 * keeping two Compose states in step. The busy flag is raised first and cleared in finally,
 * whatever the outcome. A non-null mask goes to the controller; a null result or any
 * non-cancellation failure becomes a localized message.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.welbeno.wardrobe.R
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun runReRunMask(
    reRunMaskInBoundingBox: suspend (Bitmap, Bitmap) -> Bitmap?,
    original: Bitmap,
    controller: MaskEditController,
    context: Context,
    isReRunning: MutableState<Boolean>,
    reRunMessage: MutableState<String?>,
) {
    isReRunning.value = true
    try {
        val newMask = reRunMaskInBoundingBox(original, controller.currentMask)
        if (newMask != null) {
            controller.applyReRunResult(newMask)
        } else {
            reRunMessage.value = context.getString(R.string.mask_edit_rerun_empty)
        }
    } catch (e: CancellationException) {
        // Leaving the screen cancels the run; that is no failure to report.
        throw e
    } catch (t: Throwable) {
        // Uses the exception's class name when it has no message, so the text still names the
        // failure.
        reRunMessage.value = context.getString(
            R.string.mask_edit_rerun_failed,
            t.message ?: t::class.simpleName
        )
    } finally {
        isReRunning.value = false
    }
}
