/*
 * In colour-pick mode, a tap inside the bitmap makes the controller pick the colour there and
 * apply the tolerance at once.
 */
package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** 选色模式单指点击:拾色 + 立即应用容差。*/
internal suspend fun PointerInputScope.detectCanvasPickTap(
    canvasSize: Size,
    bitmapSize: IntSize,
    zoom: Float,
    pan: Offset,
    controller: MaskEditController,
) {
    detectTapGestures(
        onTap = { offset ->
            val bp = canvasToBitmap(offset, canvasSize, bitmapSize, zoom, pan)
            if (isInsideBitmap(bp, bitmapSize)) {
                // Rounds to the nearest pixel, so a mapped point of (12.6, 40.4) picks pixel (13,
                // 40).
                val bx = bp.x.roundToInt()
                val by = bp.y.roundToInt()
                controller.pickAndApplyTolerance(bx, by)
            }
        },
    )
}
