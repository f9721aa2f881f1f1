/*
 * Decodes an image Uri with ImageDecoder on Android P and later, or with BitmapFactory before
 * that, and then converts the result to ARGB_8888 if needed.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import java.io.IOException

/**
 * Decodes a content Uri into a software ARGB_8888 bitmap; null when it cannot be read or decoded.
 */
fun loadGalleryBitmap(context: Context, uri: Uri): Bitmap? {
    val bitmap = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The software allocator keeps the bitmap out of hardware memory, so its pixels can
            // later be read and copied.
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, _, _ ->
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        } else {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
    } catch (e: IOException) {
        // An IOException maps to null, and so does a stream that cannot be opened or decoded.
        null
    } ?: return null
    return if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
