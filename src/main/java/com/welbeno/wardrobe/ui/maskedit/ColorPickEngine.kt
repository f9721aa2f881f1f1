package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF

/**
 * Reine Bitmap-Logik für Pipette **und** Farb-Toleranz.
 *
 * - [sampleColor]: liest die ARGB-Farbe an einer (int) Bitmap-Pixelposition
 *   ohne Seiteneffekte.
 * - [applyToleranceGlobal]: setzt jeden Maskenpixel ≤ Toleranz-Distanz zur
 *   gewählten Farbe auf das Ziel-Alpha des Modus (Erase: 0, Add: 255).
 *
 * Eingang sind zwei Bitmaps plus ein Pick-Farbwert; Mutation erfolgt
 * direkt auf der Maske.
 */
object ColorPickEngine {

    /** Liest Farbe an Position. Wirft [IllegalArgumentException] bei Out-of-Bounds. */
    fun sampleColor(bitmap: Bitmap, x: Int, y: Int): Int {
        require(x in 0 until bitmap.width && y in 0 until bitmap.height) {
            "Position ($x,$y) außerhalb Bitmap ${bitmap.width}×${bitmap.height}"
        }
        return bitmap.getPixel(x, y)
    }

    /** RGB-Distanz im kartesischen 3D-Raum. */
    fun rgbDistance(c1: Int, c2: Int): Float {
        val dr = Color.red(c1) - Color.red(c2)
        val dg = Color.green(c1) - Color.green(c2)
        val db = Color.blue(c1) - Color.blue(c2)
        return kotlin.math.sqrt((dr * dr + dg * dg + db * db).toFloat())
    }

    /**
     * Modus für den Toleranz-Modus — Erase entfernt, Add setzt
     * Maskenbits hinzu (Alpha=255).
     */
    enum class ToleranceMode { Erase, Add }

    /** Wendet Toleranz auf die ganze Originalbitmap an. Returnt "Anzahl gesetzter Pixel". */
    fun applyToleranceGlobal(
        original: Bitmap,
        mask: Bitmap,
        pickedColor: Int,
        tolerance: Float,
        mode: ToleranceMode,
    ): Int {
        require(original.width == mask.width && original.height == mask.height) {
            "Bitmap-Dimensionen müssen übereinstimmen: original ${original.width}×${original.height}, mask ${mask.width}×${mask.height}"
        }
        require(mask.config == Bitmap.Config.ARGB_8888) { "Maske muss ARGB_8888 sein, war ${mask.config}" }
        require(tolerance >= 0f) { "Toleranz muss ≥ 0 sein, war $tolerance" }

        val targetAlpha = when (mode) {
            ToleranceMode.Erase -> 0
            ToleranceMode.Add -> 0xFF
        }
        val w = original.width
        val h = original.height
        // Squared distances are compared, so no square root is taken per pixel. For example, a
        // tolerance of 10 gives 100, and a channel difference of (6, 8, 0) gives 36 + 64 = 100,
        // which matches.
        val tolSquared = tolerance * tolerance
        val origPixels = IntArray(w * h)
        val maskPixels = IntArray(w * h)
        original.getPixels(origPixels, 0, w, 0, 0, w, h)
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h)

        val pickedR = Color.red(pickedColor)
        val pickedG = Color.green(pickedColor)
        val pickedB = Color.blue(pickedColor)
        // The mask pixel becomes white with the mode's alpha: Erase writes 0x00FFFFFF and Add
        // writes 0xFFFFFFFF.
        val targetPixel = (targetAlpha shl 24) or 0xFFFFFF

        var affected = 0
        for (i in origPixels.indices) {
            val px = origPixels[i]
            // These shifts read the same channels as Color.red/green/blue. The original's alpha is
            // ignored.
            val dr = ((px shr 16) and 0xFF) - pickedR
            val dg = ((px shr 8) and 0xFF) - pickedG
            val db = (px and 0xFF) - pickedB
            // The largest possible value is 3 × 255² = 195075, which fits in an Int.
            val dist = dr * dr + dg * dg + db * db
            if (dist <= tolSquared) {
                // Only the alpha is compared, since an erased pixel reads back as 0 from the
                // premultiplied mask. A matching pixel already at the target alpha is skipped and
                // not counted, so the result counts changed pixels rather than matches.
                if (maskPixels[i] ushr 24 == targetAlpha) continue
                maskPixels[i] = targetPixel
                affected++
            }
        }
        // When no pixel changed, the mask is left untouched and no write-back happens.
        if (affected > 0) {
            mask.setPixels(maskPixels, 0, w, 0, 0, w, h)
        }
        return affected
    }

    /**
     * Wendet Toleranz nur auf die Brush-Region an.
     * Sampling-Pixel werden aus der Original-Bitmap geholt — Maske wird nur im
     * Brush-Pfad gesetzt.
     */
    fun applyToleranceInBrush(
        original: Bitmap,
        mask: Bitmap,
        pickedColor: Int,
        tolerance: Float,
        mode: ToleranceMode,
        points: List<PointF>,
        brushSize: Float,
    ): Int {
        require(original.width == mask.width && original.height == mask.height) {
            "Bitmap-Dimensionen müssen übereinstimmen"
        }
        require(mask.config == Bitmap.Config.ARGB_8888) { "Maske muss ARGB_8888 sein, war ${mask.config}" }
        require(tolerance >= 0f) { "Toleranz muss ≥ 0 sein, war $tolerance" }
        if (points.isEmpty() || brushSize <= 0f) return 0

        val targetAlpha = when (mode) {
            ToleranceMode.Erase -> 0
            ToleranceMode.Add -> 0xFF
        }
        val w = original.width
        val h = original.height
        val tolSquared = tolerance * tolerance
        // brushSize is a diameter. A size of 20 gives a radius of 10 and a squared radius of 100.
        val radius = brushSize / 2f
        val radSquared = radius * radius

        // Bounding-Box der Brush-Punkte inkl. Radius, auf die Bitmap begrenzt.
        val minX = (points.minOf { it.x } - radius).toInt().coerceAtLeast(0)
        val maxX = (points.maxOf { it.x } + radius).toInt().coerceAtMost(w - 1)
        val minY = (points.minOf { it.y } - radius).toInt().coerceAtLeast(0)
        val maxY = (points.maxOf { it.y } + radius).toInt().coerceAtMost(h - 1)
        // The box is empty when every point plus radius lies outside the bitmap. For example, with
        // width 100, a point at x = 200 and radius 5 give minX 195 and maxX 99.
        if (minX > maxX || minY > maxY) return 0

        val bboxW = maxX - minX + 1
        val bboxH = maxY - minY + 1
        val origPixels = IntArray(bboxW * bboxH)
        val maskPixels = IntArray(bboxW * bboxH)
        original.getPixels(origPixels, 0, bboxW, minX, minY, bboxW, bboxH)
        mask.getPixels(maskPixels, 0, bboxW, minX, minY, bboxW, bboxH)

        val pickedR = Color.red(pickedColor)
        val pickedG = Color.green(pickedColor)
        val pickedB = Color.blue(pickedColor)
        val targetPixel = (targetAlpha shl 24) or 0xFFFFFF

        var affected = 0
        for (yy in 0 until bboxH) {
            val y = minY + yy
            for (xx in 0 until bboxW) {
                val x = minX + xx
                // Only the distances to the listed points count, not the segments between them.
                // Integer pixel coordinates are compared with the float point positions.
                val inBrush = points.any { p ->
                    val dx = x - p.x
                    val dy = y - p.y
                    dx * dx + dy * dy <= radSquared
                }
                if (!inBrush) continue

                // The arrays are local to the box and use a row stride of bboxW, not the bitmap
                // width.
                val index = yy * bboxW + xx
                val px = origPixels[index]
                val dr = ((px shr 16) and 0xFF) - pickedR
                val dg = ((px shr 8) and 0xFF) - pickedG
                val db = (px and 0xFF) - pickedB
                if (dr * dr + dg * dg + db * db <= tolSquared) {
                    if (maskPixels[index] ushr 24 == targetAlpha) continue
                    maskPixels[index] = targetPixel
                    affected++
                }
            }
        }
        if (affected > 0) {
            mask.setPixels(maskPixels, 0, bboxW, minX, minY, bboxW, bboxH)
        }
        return affected
    }
}
