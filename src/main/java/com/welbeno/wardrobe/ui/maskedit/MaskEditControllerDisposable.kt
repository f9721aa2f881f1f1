/*
 * Lets a DisposableEffect return this object, so the wrapped controller is released when that
 * effect is disposed.
 */
package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.runtime.DisposableEffectResult

/** 把 controller.release() 封装成 DisposableEffectResult。 */
class MaskEditControllerDisposable(private val controller: MaskEditController) :
    DisposableEffectResult {
    override fun dispose() { controller.release() }
}
