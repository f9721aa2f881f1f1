@file:JvmName("MaskEditControllerKt")

package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Composable-Helfer: liefert dem Screen einen Controller, der neu erzeugt
 * wird, sobald sich Original oder Ausgangsmaske aendern.
 */
@Composable
fun rememberMaskEditController(
    original: Bitmap,
    initialMask: Bitmap
): MaskEditController {
    // A change to either bitmap yields a new controller whose tool, zoom and pan start from their
    // defaults.
    return remember(original, initialMask) {
        MaskEditController(original, initialMask)
    }
}
