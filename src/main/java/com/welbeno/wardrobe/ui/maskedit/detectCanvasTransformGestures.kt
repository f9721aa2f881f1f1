/*
 * Forwards pinch and pan gestures to the controller, which computes the new view transform.
 */
package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/** 缩放+平移手势检测:将手势中点、缩放倍率与位移交给 Controller 计算新的变换。*/
internal suspend fun PointerInputScope.detectCanvasTransformGestures(
    controller: MaskEditController,
    canvasCenter: Offset,
) {
    // Zoom and pan apply together, and rotation is ignored.
    detectTransformGestures(panZoomLock = false) { centroid, gesturePan, gestureZoom, _ ->
        controller.applyTransform(centroid, gestureZoom, gesturePan, canvasCenter)
    }
}
