package com.welbeno.wardrobe.ui.outfits

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.io.File
import kotlin.math.roundToInt

/** Maximum scale a single item can be pinched to (3×). */
const val SCALE_MAX = 3.0f

/**
 * The drag/pinch surface for composing an outfit. It only reports input as **gestures**
 * ([onLayoutChange] for pan/pinch, [onBringToFront] for a tap).
 *
 * The [items] list is drawn in the given order and is used **as-is** — it is
 * never re-sorted by position.
 *
 * **Metrics are in `[0,1]`**. `center = posX * canvasW`, `base size =
 * ITEM_BASE_WIDTH_FRACTION * canvasW`, `screenDelta = normalizedDelta * canvasDim`. Positions are
 * clamped to the visible canvas.
 *
 * @param onLayoutChange `(itemId, posX, posY, scale)` — normalized `[0,1]` on each move/pinch tick.
 * @param onBringToFront `(itemId)` — emitted once when a contact is a tap, not a drag.
 * @param enabled when false, items ignore touch input.
 */
@Composable
fun OutfitComposerCanvas(
    items: List<ComposerItem>,
    onLayoutChange: (itemId: String, posX: Float, posY: Float, scale: Float) -> Unit,
    onBringToFront: (itemId: String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // canvas width/height in px — drives [0,1]→px conversion.
    var canvasSizePx by remember { mutableStateOf(IntSize.Zero) }
    Box(
        modifier = modifier
            .aspectRatio(CANVAS_ASPECT_RATIO)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .onSizeChanged { canvasSizePx = it },
        contentAlignment = Alignment.TopStart,
    ) {
        // Items are drawn only once the canvas has a measured, non-zero size
        // (avoid drawing at the IntSize.Zero initial pass).
        if (canvasSizePx != IntSize.Zero) {
            // For a 1080 px wide canvas the base item width is 360 px, and the height is 1350 px
            // at the 0.8 aspect ratio.
            val baseSizePx = canvasSizePx.width.toFloat() * ITEM_BASE_WIDTH_FRACTION
            items.forEach { item ->
                key(item.itemId) {
                    ComposerItemLayer(
                        item = item,
                        canvasSizePx = canvasSizePx,
                        baseSizePx = baseSizePx,
                        onLayoutChange = onLayoutChange,
                        onBringToFront = onBringToFront,
                        enabled = enabled,
                    )
                }
            }
        }
    }
}

/** One dragable layer. */
@Composable
private fun ComposerItemLayer(
    item: ComposerItem,
    canvasSizePx: IntSize,
    baseSizePx: Float,              // canvasWidth * ITEM_BASE_WIDTH_FRACTION
    onLayoutChange: (String, Float, Float, Float) -> Unit,
    onBringToFront: (String) -> Unit,
    enabled: Boolean = true,
) {
    val context = LocalContext.current
    val density = LocalDensity.current

    // The gesture coroutine is keyed only on itemId and enabled, so it is not restarted on moves.
    // These read the latest values instead, and each tick applies its delta to what the caller
    // last passed in. Motion only accumulates if the caller feeds the reported values back into
    // items.
    val latestPosX by rememberUpdatedState(item.posX)
    val latestPosY by rememberUpdatedState(item.posY)
    val latestScale by rememberUpdatedState(item.scale)
    val latestCanvasSize by rememberUpdatedState(canvasSizePx)

    // The same size is kept in dp for layout and in px for centering in the offset.
    val sizeDp = with(density) { (baseSizePx * item.scale).toDp() }
    val sizePx = baseSizePx * item.scale

    Box(
        modifier = Modifier
            // offset to the visual TOP-LEFT so center == (posX*canvasW, posY*canvasH).
            // Centers are clamped to the canvas bounds.
            .offset {
                // Only the center is clamped, so up to half the item can hang past an edge. At
                // posX 0 with a 360 px item, the left edge sits at -180 and the clip hides the
                // overflow.
                val cx = (item.posX * canvasSizePx.width).coerceIn(0f, canvasSizePx.width.toFloat())
                val cy = (item.posY * canvasSizePx.height).coerceIn(0f, canvasSizePx.height.toFloat())
                IntOffset((cx - sizePx / 2f).roundToInt(), (cy - sizePx / 2f).roundToInt())
            }
            .size(sizeDp)
            .pointerInput(item.itemId, enabled) {
                // When disabled, no handler is installed. The enabled key restarts this block when
                // it changes.
                if (!enabled) return@pointerInput
                awaitEachGesture {
                    // Consuming the down keeps outer handlers from acting on it. requireUnconsumed
                    // = false still starts a gesture if something else consumed the down first.
                    val firstDown = awaitFirstDown(requireUnconsumed = false)
                    firstDown.consume()
                    var totalMovement = 0f
                    var totalScaleDelta = 0f
                    var maxPointers = 1
                    var event = awaitPointerEvent(PointerEventPass.Main)
                    while (true) {
                        // Any tick with two pressed pointers marks the gesture as multi-touch, so
                        // it can no longer count as a tap.
                        maxPointers = maxOf(maxPointers, event.changes.count { it.pressed })
                        if (event.changes.any { it.positionChanged() }) {
                            val zoomChange = event.calculateZoom()
                            val panChange = event.calculatePan()
                            // Zoom drift adds up per tick: ticks of 1.03 and 0.98 give 0.05.
                            totalScaleDelta += kotlin.math.abs(zoomChange - 1f)
                            totalMovement += kotlin.math.abs(panChange.x) + kotlin.math.abs(panChange.y)
                            // For example, 2.8 × 1.2 = 3.36 is clamped to 3.0.
                            val newScale = (latestScale * zoomChange).coerceIn(SCALE_MIN, SCALE_MAX)
                            // The pixel pan is normalized by canvas size: 108 px on a 1080 px
                            // canvas adds 0.1. The canvas size is non-zero because layers are only
                            // composed after measurement.
                            val newPosX = (latestPosX + panChange.x / latestCanvasSize.width).coerceIn(0f, 1f)
                            val newPosY = (latestPosY + panChange.y / latestCanvasSize.height).coerceIn(0f, 1f)
                            onLayoutChange(item.itemId, newPosX, newPosY, newScale)
                            event.changes.forEach { it.consume() }
                        }
                        // The gesture ends only when every pointer is up.
                        if (event.changes.none { it.pressed }) {
                            // Bring-to-front ONLY for a real tap: total positional drift and total
                            // scale change below threshold AND a single contact. A pinch
                            // is multi-pointer, so it never triggers bring-to-front.
                            val isTap = totalMovement <= TAP_MOVEMENT_THRESHOLD_PX &&
                                totalScaleDelta <= TAP_ZOOM_THRESHOLD &&
                                maxPointers == 1
                            if (isTap) {
                                onBringToFront(item.itemId)
                            }
                            break
                        }
                        event = awaitPointerEvent(PointerEventPass.Main)
                    }
                }
            },
    ) {
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(File(item.imagePath))
                .crossfade(true)
                .build(),
            contentDescription = null, // decorative
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

/** Initial/base item width as a fraction of canvas width. */
const val ITEM_BASE_WIDTH_FRACTION = 1f / 3f

/** Canvas aspect ratio (width / height) — 4:5 portrait. */
const val CANVAS_ASPECT_RATIO = 0.8f

/** Tap (no drag) tolerance, in px. */
const val TAP_MOVEMENT_THRESHOLD_PX = 12f

/** Tap (no pinch) tolerance (Σ |zoom-1|). A real pinch exceeds this and never brings to front. */
const val TAP_ZOOM_THRESHOLD = 0.05f

/** Minimum per-item scale while pinching. */
const val SCALE_MIN = 0.25f
