/*
 * Converts touches on a canvas that shows a bitmap with fit-center scaling into bitmap pixel
 * coordinates, optionally undoing a zoom and pan first. It also computes zoom and pan steps that
 * keep the gesture centroid fixed on screen. All conversions share fitCenterScale, so the scale,
 * the displayed rectangle and the touch mapping agree. Empty sizes or a non-positive zoom give
 * zero offsets, a zero rectangle or a scale of 1 instead of throwing; only
 * applyCentroidStableTransform rejects its input.
 */
package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import kotlin.math.min

/**
 * Canvas-Touch -> Bitmap-Pixel via "fit-center" Skalierung.
 *
 * Die Bitmap wird mit ContentScale.Fit gerendert. Wir koennen daraus
 * Skala + Zentrieroffset rekonstruieren und Touch-Positionen passend
 * zurueckrechnen.
 */
fun canvasToBitmap(
    canvasTouch: Offset,
    canvasSize: Size,
    bitmapSize: IntSize
): Offset {
    if (canvasSize.width <= 0f || canvasSize.height <= 0f) return Offset.Zero
    if (bitmapSize.width <= 0 || bitmapSize.height <= 0) return Offset.Zero

    // fit-center: gesamtes Bild sichtbar, zentriert, ohne Abschnitt.
    val scale = fitCenterScale(canvasSize, bitmapSize)
    // Zentrier-Offset in Canvas-Pixeln (links/oben freier Rand).
    val displayedW = bitmapSize.width * scale
    val displayedH = bitmapSize.height * scale
    val offsetX = (canvasSize.width - displayedW) / 2f
    // Example: a 400x300 canvas and an 800x400 bitmap give scale min(0.5, 0.75) = 0.5, a 400x200
    // image, and offsets of 0 and 50.
    val offsetY = (canvasSize.height - displayedH) / 2f

    // Touches in the margins give coordinates below 0 or at or above the bitmap size. Check them
    // with isInsideBitmap.
    val bx = (canvasTouch.x - offsetX) / scale
    // Continuing the example, a touch at (200, 150) maps to ((200 - 0) / 0.5, (150 - 50) / 0.5) =
    // (400, 200), the centre of the bitmap.
    val by = (canvasTouch.y - offsetY) / scale
    return Offset(bx, by)
}

/**
 * View-bewusste Variante: invertiert vorher die Zoom/Pan-Transformation
 * und konvertiert dann in Bitmap-Koordinaten. `canvasTouch` ist relativ
 * zur linken-oberen-Canvas-Ecke des Composables, `zoom`+`pan` sind die
 * Controller-View-Felder.
 */
fun canvasToBitmap(
    canvasTouch: Offset,
    canvasSize: Size,
    bitmapSize: IntSize,
    zoom: Float,
    pan: Offset
): Offset {
    if (canvasSize.width <= 0f || canvasSize.height <= 0f) return Offset.Zero
    if (bitmapSize.width <= 0 || bitmapSize.height <= 0) return Offset.Zero
    // A zero zoom would divide by zero and a negative one would mirror the touch, so both map to
    // the origin.
    if (zoom <= 0f) return Offset.Zero

    // Inverse der Zoom/Pan-Transformation:
    // raw = c + (touch - pan - c) / zoom  (c = Canvas-Mittelpunkt).
    val canvasCenter = Offset(canvasSize.width / 2f, canvasSize.height / 2f)
    // Inverts screen = c + (raw - c) * zoom + pan, the same form that applyCentroidStableTransform
    // assumes.
    val raw = canvasCenter + (canvasTouch - pan - canvasCenter) / zoom
    // Example: on a 400x400 canvas with zoom 2 and no pan, a touch at (300, 200) gives raw (250,
    // 200) before the fit mapping.
    return canvasToBitmap(raw, canvasSize, bitmapSize)
}

/** Fit-center-Skala: Verhaeltnis Canvas-Groesse: Bitmap-Dimension. */
fun fitCenterScale(canvasSize: Size, bitmapSize: IntSize): Float {
    // Returns 1 for empty sizes so callers never divide by zero.
    if (canvasSize.width <= 0f || canvasSize.height <= 0f) return 1f
    if (bitmapSize.width <= 0 || bitmapSize.height <= 0) return 1f
    val sx = canvasSize.width / bitmapSize.width
    val sy = canvasSize.height / bitmapSize.height
    // The smaller ratio fits both dimensions; with 400x300 over 800x400, sy = 0.75 would overflow
    // the width, so 0.5 is used.
    return min(sx, sy)
}

/**
 * Fit-center Geometrie: liefert das Canvas-Pixel-Rechteck (links, oben,
 * Breite, Hoehe) der dargestellten Bitmap.
 */
fun fitCenterRect(canvasSize: Size, bitmapSize: IntSize): FitCenterRect {
    if (canvasSize.width <= 0f || canvasSize.height <= 0f) return FitCenterRect(0f, 0f, 0f, 0f)
    if (bitmapSize.width <= 0 || bitmapSize.height <= 0) return FitCenterRect(0f, 0f, 0f, 0f)
    val scale = fitCenterScale(canvasSize, bitmapSize)
    val w = bitmapSize.width * scale
    val h = bitmapSize.height * scale
    // Left and top are the centring margins, the same ones canvasToBitmap subtracts from a touch.
    return FitCenterRect(
        (canvasSize.width - w) / 2f,
        (canvasSize.height - h) / 2f,
        w, h
    )
}

/**
 * Prueft, ob eine Bitmap-Position innerhalb der Bitmap liegt.
 * Convenience fuer Hit-Tests.
 */
fun isInsideBitmap(bitmapPos: Offset, bitmapSize: IntSize): Boolean =
    bitmapPos.x >= 0f && bitmapPos.x < bitmapSize.width
        && bitmapPos.y >= 0f && bitmapPos.y < bitmapSize.height

/**
 * Zoom/Pan-Schritt, bei dem der Gesten-Mittelpunkt auf dem Bildschirm
 * stehen bleibt. Der neue Zoom wird auf [minZoom..maxZoom] begrenzt.
 */
fun applyCentroidStableTransform(
    oldZoom: Float,
    oldPan: Offset,
    centroid: Offset,
    canvasCenter: Offset,
    gestureZoom: Float,
    gesturePan: Offset,
    minZoom: Float,
    maxZoom: Float
): TransformResult {
    // Throws IllegalArgumentException. A zero oldZoom would divide by zero in k.
    require(oldZoom > 0f) { "oldZoom muss > 0 sein, war $oldZoom" }
    // Example: an old zoom of 4, a gesture zoom of 2 and a maximum of 5 give a product of 8, which
    // is clamped to 5.
    val newZoom = (oldZoom * gestureZoom).coerceIn(minZoom, maxZoom)
    // k uses the clamped zoom, so at a limit the pan follows the zoom actually applied, not the
    // requested one.
    val k = newZoom / oldZoom
    // Keeps the bitmap point under the centroid fixed on screen. Example: centroid 100 px right of
    // centre, zoom 1 to 2, no gesture pan: k = 2, newPan = (-100, 0).
    val newPan = (centroid - canvasCenter) * (1f - k) + oldPan * k + gesturePan
    // The new pan already includes the gesture's own translation, so callers store both fields
    // exactly as returned.
    return TransformResult(newZoom, newPan)
}
