package com.welbeno.wardrobe.ml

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
