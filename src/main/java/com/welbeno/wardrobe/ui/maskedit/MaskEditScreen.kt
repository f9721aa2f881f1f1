package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.welbeno.wardrobe.R
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Maskeneditor: das Original mit der Maske als roter Ueberlagerung. Pinsel, Radierer,
 * Farbpipette, Zoom/Pan, Undo/Redo und Neuberechnung im Masken-Ausschnitt; Speichern gibt die
 * bearbeitete Maske an [onDone].
 */
@Composable
fun MaskEditScreen(
    innerPadding: PaddingValues,
    originalBitmap: Bitmap,
    initialMask: Bitmap,
    onDone: (Bitmap) -> Unit,
    onCancel: () -> Unit,
    onReRunMaskInRegion: suspend (Bitmap, Bitmap) -> Bitmap?,
) {
    val controller = rememberMaskEditController(originalBitmap, initialMask)
    DisposableEffect(controller) { MaskEditControllerDisposable(controller) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isReRunning = remember { mutableStateOf(false) }
    val reRunMessage = remember { mutableStateOf<String?>(null) }
    // Reading maskVersion here recomposes the screen on every mask change: the overlay is wrapped
    // anew and undo/redo re-check their state.
    val maskImage = remember(controller, controller.maskVersion) { controller.currentMask.asImageBitmap() }
    val originalImage = remember(originalBitmap) { originalBitmap.asImageBitmap() }
    val bitmapSize = IntSize(originalBitmap.width, originalBitmap.height)
    var canvasSize by remember { mutableStateOf(Size.Zero) }
    val zoom = controller.zoom
    val pan = controller.pan
    val drawing = !controller.isNavigateMode && !isReRunning.value
    val brushTool = controller.tool != MaskEditTool.ColorPickErase

    Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            MaskEditCancelButton(onCancel = onCancel, isReRunning = isReRunning)
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = controller::undo, enabled = controller.canUndo()) {
                Icon(Icons.AutoMirrored.Filled.Undo, contentDescription = stringResource(R.string.mask_edit_undo))
            }
            IconButton(onClick = controller::redo, enabled = controller.canRedo()) {
                Icon(Icons.AutoMirrored.Filled.Redo, contentDescription = stringResource(R.string.mask_edit_redo))
            }
            MaskEditSaveButton(onSave = onDone, controller = controller, isReRunning = isReRunning)
        }

        val canvasDesc = stringResource(R.string.mask_edit_canvas_desc)
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clipToBounds()
                .semantics { contentDescription = canvasDesc }
                .onSizeChanged { canvasSize = it.toSize() }
                // Zoom and pan are not keys here, so a pinch is not restarted by its own changes.
                .pointerInput(controller, controller.isNavigateMode, isReRunning.value) {
                    if (controller.isNavigateMode && !isReRunning.value) {
                        detectCanvasTransformGestures(controller, Offset(size.width / 2f, size.height / 2f))
                    } else {
                        detectIdleMaskEditPointer()
                    }
                }
                .pointerInput(controller, drawing, brushTool, canvasSize, zoom, pan) {
                    when {
                        !drawing -> detectIdleMaskEditPointer()
                        brushTool -> detectCanvasDragGestures(canvasSize, bitmapSize, zoom, pan, controller)
                        else -> detectCanvasPickTap(canvasSize, bitmapSize, zoom, pan, controller)
                    }
                }
                .pointerInput(controller, drawing, brushTool, canvasSize, zoom, pan) {
                    if (drawing && brushTool) {
                        detectCanvasBrushTap(canvasSize, bitmapSize, zoom, pan, controller)
                    } else {
                        detectIdleMaskEditPointer()
                    }
                },
        ) {
            val rect = fitCenterRect(size, bitmapSize)
            val dstOffset = IntOffset(rect.offsetX.roundToInt(), rect.offsetY.roundToInt())
            val dstSize = IntSize(rect.width.roundToInt(), rect.height.roundToInt())
            // screen = c + (raw - c) * zoom + pan, the form canvasToBitmap inverts.
            withTransform({
                translate(pan.x, pan.y)
                scale(zoom, zoom, center)
            }) {
                drawImage(originalImage, dstOffset = dstOffset, dstSize = dstSize)
                drawImage(
                    maskImage,
                    dstOffset = dstOffset,
                    dstSize = dstSize,
                    alpha = 0.5f,
                    colorFilter = ColorFilter.tint(Color.Red),
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for ((tool, label) in listOf(
                MaskEditTool.BrushAdd to R.string.mask_edit_tool_add,
                MaskEditTool.BrushErase to R.string.mask_edit_tool_erase,
                MaskEditTool.ColorPickErase to R.string.mask_edit_tool_pick,
            )) {
                FilterChip(
                    selected = controller.tool == tool,
                    onClick = { controller.selectTool(tool) },
                    label = { Text(stringResource(label)) },
                )
            }
            FilterChip(
                selected = controller.isNavigateMode,
                onClick = controller::toggleNavigateMode,
                label = { Text(stringResource(R.string.mask_edit_navigate)) },
            )
            TextButton(onClick = controller::resetView) { Text(stringResource(R.string.mask_edit_fit)) }
        }

        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (brushTool) {
                Text(stringResource(R.string.mask_edit_brush_size), style = MaterialTheme.typography.bodySmall)
                Slider(
                    value = controller.brushSize,
                    onValueChange = controller::updateBrushSize,
                    valueRange = MaskEditController.MIN_BRUSH_SIZE..MaskEditController.MAX_BRUSH_SIZE,
                )
            } else {
                Text(stringResource(R.string.mask_edit_tolerance), style = MaterialTheme.typography.bodySmall)
                Slider(
                    value = controller.tolerance,
                    onValueChange = controller::updateTolerance,
                    valueRange = 0f..MaskEditController.MAX_TOLERANCE,
                )
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedButton(
                onClick = {
                    reRunMessage.value = null
                    scope.launch {
                        runReRunMask(onReRunMaskInRegion, originalBitmap, controller, context, isReRunning, reRunMessage)
                    }
                },
                enabled = !isReRunning.value,
            ) { Text(stringResource(R.string.mask_edit_rerun)) }
            if (isReRunning.value) CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
        reRunMessage.value?.let { msg ->
            Text(
                text = msg,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
    }
}
