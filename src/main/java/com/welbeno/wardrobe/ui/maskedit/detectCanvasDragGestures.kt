/*
 * Builds one brush stroke per drag. The start and move positions are mapped to bitmap coordinates
 * and kept only when they fall inside the bitmap, and the stroke is committed once on release.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.graphics.PointF
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

/** 画笔模式单指拖动:累积 bitmap 坐标点,在界内才记录;松手后整笔下发 Controller 画线,取消则丢弃。*/
internal suspend fun PointerInputScope.detectCanvasDragGestures(
    canvasSize: Size,
    bitmapSize: IntSize,
    zoom: Float,
    pan: Offset,
    controller: MaskEditController,
) {
    // One list serves every callback. It is cleared on start and on cancel, so points from an
    // earlier drag never carry over.
    val collected = mutableListOf<PointF>()
    detectDragGestures(
        onDragStart = { offset ->
            collected.clear()
            val bp = canvasToBitmap(offset, canvasSize, bitmapSize, zoom, pan)
            if (isInsideBitmap(bp, bitmapSize)) {
                collected.add(PointF(bp.x, bp.y))
            }
        },
        onDragEnd = {
            if (collected.isNotEmpty()) {
                // A copy is sent, so a later clear cannot empty it. A drag that stayed wholly
                // outside the bitmap sends nothing.
                controller.applyBrushStroke(collected.toList())
            }
        },
        onDragCancel = { collected.clear() },
        onDrag = { change, _ ->
            val bp = canvasToBitmap(change.position, canvasSize, bitmapSize, zoom, pan)
            if (isInsideBitmap(bp, bitmapSize)) {
                collected.add(PointF(bp.x, bp.y))
            }
            change.consume()
        },
    )
}
