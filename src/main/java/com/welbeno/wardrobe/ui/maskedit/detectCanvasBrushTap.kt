/*
 * Handles single taps in brush mode: each tap is mapped from canvas space to bitmap coordinates
 * using the current zoom and pan.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.graphics.PointF
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 画笔模式单指点击:点到哪画到哪,单点即一笔。*/
internal suspend fun PointerInputScope.detectCanvasBrushTap(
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
                // A tap that maps outside the bitmap is dropped, and a tap inside becomes a stroke
                // of exactly one point.
                controller.applyBrushStroke(listOf(PointF(bp.x, bp.y)))
            }
        },
    )
}
