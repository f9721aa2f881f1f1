package com.welbeno.wardrobe.ml

import android.graphics.Bitmap

/**
 * Achsen-parallele Bounding-Box einer Maske in Original-Pixel-Koordinaten
 * (inklusive Ränder — sprich: `minX..maxX` sind beide Bestandteil des
 * Bereich, ebenso `minY..maxY`).
 *
 * Die `width` und `height` ergeben sich direkt aus den Rändern.
 */
data class MaskBoundingBox(
    val minX: Int,
    val minY: Int,
    val maxX: Int,
    val maxY: Int,
) {
    init {
        require(minX <= maxX) { "minX > maxX: $minX > $maxX" }
        require(minY <= maxY) { "minY > maxY: $minY > $maxY" }
        // Only the origin's sign is checked; the maxima are never compared to any bitmap size.
        require(minX >= 0 && minY >= 0) { "negative Origin: ($minX, $minY)" }
    }

    /**
     * Edges are inclusive, so minX 2 and maxX 5 give width 4.
     */
    val width: Int get() = maxX - minX + 1
    val height: Int get() = maxY - minY + 1
}

/**
 * Finde die achsen-parallele Bounding-Box aller Zielpixel in einer
 * Maske (ARGB_8888, Foreground = Alpha > Schwellwert).
 *
 * Die Bounding-Box wird um [paddingRatio] (Default 10%) der Box-Dimensionen
 * pro Seite erweitert. Die Erweiterung wird auf die ursprünglichen
 * Bitmap-Ränder geclampt.
 *
 * @return [MaskBoundingBox] mit den Rändern (inklusive); `null`, falls die
 *   Maske keine Foreground-Pixel enthält (leere Maske — kein Objekt erkannt).
 */
fun computeMaskBoundingBox(
    mask: Bitmap,
    alphaThreshold: Int = 32,
    paddingRatio: Float = 0.1f,
): MaskBoundingBox? {
    require(mask.config == Bitmap.Config.ARGB_8888) {
        "Maske muss ARGB_8888 sein, war ${mask.config}"
    }
    require(alphaThreshold in 0..255) { "alphaThreshold außerhalb [0,255]: $alphaThreshold" }
    require(paddingRatio >= 0f) { "paddingRatio muss ≥ 0 sein, war $paddingRatio" }

    val w = mask.width
    val h = mask.height
    val pixels = IntArray(w * h)
    mask.getPixels(pixels, 0, w, 0, 0, w, h)

    // The start values form an empty range, so the first foreground pixel sets all four edges.
    var minX = w
    var maxX = -1
    var minY = h
    var maxY = -1

    for (y in 0 until h) {
        val rowStart = y * w
        for (x in 0 until w) {
            // The top byte of the packed ARGB int; ushr and masking give 0..255.
            val alpha = (pixels[rowStart + x] ushr 24) and 0xFF
            // Only alpha strictly above the threshold counts, so threshold 255 never matches.
            if (alpha <= alphaThreshold) continue
            if (x < minX) minX = x
            if (x > maxX) maxX = x
            if (y < minY) minY = y
            if (y > maxY) maxY = y
        }
    }

    // Keine Foreground-Pixel → leere Maske (kein Objekt erkannt).
    if (maxX < 0) return null

    val rawW = (maxX - minX + 1)
    val rawH = (maxY - minY + 1)
    // Padding is truncated toward zero: rawW 25 at 0.1 gives padX 2.
    val padX = (rawW * paddingRatio).toInt()
    val padY = (rawH * paddingRatio).toInt()

    // Clamping can leave uneven padding on sides touching the bitmap edge.
    return MaskBoundingBox(
        minX = (minX - padX).coerceAtLeast(0),
        minY = (minY - padY).coerceAtLeast(0),
        maxX = (maxX + padX).coerceAtMost(w - 1),
        maxY = (maxY + padY).coerceAtMost(h - 1),
    )
}
