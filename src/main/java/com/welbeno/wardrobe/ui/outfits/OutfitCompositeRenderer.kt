package com.welbeno.wardrobe.ui.outfits

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** Ziel-Canvas-Größe im 4:5-Format. */
const val COMPOSITE_WIDTH_PX: Int = 1080

const val COMPOSITE_HEIGHT_PX: Int = 1350

/**
 * Rendert eine Outfit-Komposition als Bitmap im 4:5-Format auf weißem Hintergrund.
 * Items ohne geladenes Bitmap werden ausgelassen.
 *
 * @param width  Zielbreite in px; muss > 0. Default [COMPOSITE_WIDTH_PX] (1080).
 * @param height Zielhöhe in px; muss > 0. Default [COMPOSITE_HEIGHT_PX] (1350).
 */
fun renderOutfitCompositeBitmap(
    items: List<ComposerItem>,
    bitmapByItemId: Map<String, Bitmap>,
    width: Int = COMPOSITE_WIDTH_PX,
    height: Int = COMPOSITE_HEIGHT_PX,
): Bitmap {
    // Bitmap.createBitmap throws for non-positive sizes, so this check fails earlier with a
    // clearer message.
    require(width > 0 && height > 0) { "width/height müssen > 0 sein, war $width × $height" }
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    canvas.drawColor(Color.WHITE)

    val paint = Paint().apply {
        isFilterBitmap = true
        isAntiAlias = true
    }
    val itemBaseWidthPx = width * ITEM_BASE_WIDTH_FRACTION

    // Items are drawn in list order, so later items cover earlier ones where they overlap.
    items.forEach { item ->
        val bmp = bitmapByItemId[item.itemId] ?: return@forEach
        val targetWidth = itemBaseWidthPx * item.scale
        val targetHeight = targetWidth
        // The box is square, so the side that is too large relative to it decides. Example: at
        // 1080 px the box is 360 px; a 720×1440 bitmap gets min(0.5, 0.25) = 0.25 and is drawn as
        // 180×360.
        val fitFactor = minOf(targetWidth / bmp.width, targetHeight / bmp.height)
        val scaledW = bmp.width * fitFactor
        val scaledH = bmp.height * fitFactor
        // posX and posY are fractions of the canvas and give the item's centre. Parts that land
        // outside the canvas are clipped.
        val centerX = item.posX * width
        val centerY = item.posY * height
        val left = centerX - scaledW / 2f
        val top = centerY - scaledH / 2f
        val dst = RectF(left, top, left + scaledW, top + scaledH)
        canvas.drawBitmap(bmp, null, dst, paint)
    }
    return output
}

/**
 * Lädt ein Item-Bild aus absolutem Pfad; `inSampleSize` wird so lange verdoppelt, wie die
 * längste Kante geteilt durch den Faktor > [maxDimensionPx] ist. Bei Fehlern oder ungültigen
 * Bildmaßen → null.
 */
fun loadItemBitmap(imagePath: String, maxDimensionPx: Int = 2160): Bitmap? =
    runCatching {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, opts)
        // A bounds-only decode returns no bitmap. Unreadable or unknown files leave the sizes ≤ 0,
        // so this returns null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return@runCatching null

        var sample = 1
        val largerSide = maxOf(opts.outWidth, opts.outHeight)
        // Integer division with power-of-two steps. Example: a 5000 px side with max 2160 gives
        // 5000 → 2500 → 1250, so sample = 4.
        while (largerSide / sample > maxDimensionPx) {
            sample *= 2
        }
        BitmapFactory.decodeFile(
            imagePath,
            BitmapFactory.Options().apply { inSampleSize = sample },
        )
    }.getOrNull()
