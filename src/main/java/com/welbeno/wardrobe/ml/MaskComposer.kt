/*
 * Turns a 320×320 float mask into the alpha channel of an ARGB_8888 bitmap at the original's
 * resolution, keeping each pixel's RGB. compose does the bilinear sampling. floatMaskToBitmap runs
 * compose over a white canvas, which yields a mask bitmap. composeFromBitmap copies the alpha of
 * such a mask bitmap onto an original of the same size.
 */
package com.welbeno.wardrobe.ml

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.roundToInt

private const val MASK_SIZE = 320

/**
 * Baut aus der Modell-Alphamaske das Endprodukt: das Bitmap in
 * Originalauflösung mit der Maske als Alpha-Kanal (nicht vormultipliziert).
 *
 * Die 320×320-Maske wird bilinear auf jedes Pixel gesampelt.
 */
object MaskComposer {

    fun compose(original: Bitmap, mask: FloatArray): Bitmap {
        require(original.config == Bitmap.Config.ARGB_8888) {
            "Original-Bitmap muss ARGB_8888 sein, war ${original.config}"
        }
        require(mask.size == MASK_SIZE * MASK_SIZE) {
            "Maske muss ${MASK_SIZE * MASK_SIZE} Floats haben, hatte ${mask.size}"
        }

        val w = original.width
        val h = original.height
        val pixels = IntArray(w * h)
        original.getPixels(pixels, 0, w, 0, 0, w, h)

        // Maps the last output column exactly onto mask column 319, so the edges line up. For
        // example, w=641 gives x=640 → mx=319.0. coerceAtLeast(1) avoids division by zero for
        // one-pixel-wide images.
        val xScale = (MASK_SIZE - 1).toFloat() / (w - 1).coerceAtLeast(1)
        val yScale = (MASK_SIZE - 1).toFloat() / (h - 1).coerceAtLeast(1)

        val out = IntArray(w * h)
        var i = 0
        for (y in 0 until h) {
            val my = y * yScale
            val y0 = my.toInt().coerceIn(0, MASK_SIZE - 1)
            // On the last mask row, y1 clamps to y0, so interpolation falls back to the edge value
            // instead of indexing past the array.
            val y1 = (y0 + 1).coerceAtMost(MASK_SIZE - 1)
            val fy = my - y0
            for (x in 0 until w) {
                val mx = x * xScale
                val x0 = mx.toInt().coerceIn(0, MASK_SIZE - 1)
                val x1 = (x0 + 1).coerceAtMost(MASK_SIZE - 1)
                val fx = mx - x0
                // Bilineare Interpolation über die vier Nachbarn.
                val top = mask[y0 * MASK_SIZE + x0] +
                    (mask[y0 * MASK_SIZE + x1] - mask[y0 * MASK_SIZE + x0]) * fx
                val bot = mask[y1 * MASK_SIZE + x0] +
                    (mask[y1 * MASK_SIZE + x1] - mask[y1 * MASK_SIZE + x0]) * fx
                // Clamping keeps a within 0..255 even if mask values leave 0..1. For example, 0.5
                // gives 127.5, which rounds to 128.
                val alpha = (top + (bot - top) * fy).coerceIn(0f, 1f)
                val a = (alpha * 255f).roundToInt()
                val src = pixels[i]
                out[i] = Color.argb(a, Color.red(src), Color.green(src), Color.blue(src))
                i++
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Die Maske als weißes [width]×[height]-Bitmap, dessen Alpha die Maske ist. */
    fun floatMaskToBitmap(mask: FloatArray, width: Int, height: Int): Bitmap =
        compose(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, mask)

    /** Das Original mit dem Alpha-Kanal von [mask], einem Masken-Bitmap gleicher Größe. */
    fun composeFromBitmap(original: Bitmap, mask: Bitmap): Bitmap {
        val w = original.width
        val h = original.height
        val pixels = IntArray(w * h)
        val alphas = IntArray(w * h)
        original.getPixels(pixels, 0, w, 0, 0, w, h)
        mask.getPixels(alphas, 0, w, 0, 0, w, h)
        // Takes the top byte from the mask pixel and the low 24 bits from the original; the mask
        // must cover at least w×h.
        for (i in pixels.indices) pixels[i] = (alphas[i] and 0xFF000000.toInt()) or (pixels[i] and 0x00FFFFFF)
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
