package com.welbeno.wardrobe.ml

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * Dreht Bitmaps um beliebige Winkel oder um Vierteldrehungen.
 */
object BitmapRotator {

    fun rotate(source: Bitmap, degrees: Float): Bitmap {
        // Any multiple of 360, including negative ones such as -720, counts as no rotation; the
        // caller still gets a separate bitmap, never the source instance.
        if (degrees % 360f == 0f) {
            // Vielfaches von 360°: unveränderte, veränderliche Kopie statt derselben Instanz.
            return source.copy(source.config ?: Bitmap.Config.ARGB_8888, true)
        }
        // Angles other than right angles enlarge the output to the rotated bounding box.
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height, matrix, /* filter = */ true,
        )
    }

    /** Vierteldrehung im oder gegen den Uhrzeigersinn; vertauscht die Kantenlängen. */
    fun rotateQuarterTurn(source: Bitmap, clockwise: Boolean): Bitmap =
        rotate(source, if (clockwise) 90f else -90f)
}
