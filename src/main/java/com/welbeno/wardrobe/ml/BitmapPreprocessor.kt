package com.welbeno.wardrobe.ml

import android.graphics.Bitmap
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Wandelt ein [Bitmap] in einen NCHW-Float-Tensor (1, 3, 320, 320) für U²-Netp um.
 *
 * U²-Netp erwartet (BCHW = Batch, Channel, Y, X):
 * - Größe 320x320 (Pflicht).
 * - Channel-Reihenfolge RGB.
 * - Normalisierung: `(pixel/255 - mean) / std` mit ImageNet-Werten
 *   mean = [0.485, 0.456, 0.406], std = [0.229, 0.224, 0.225].
 *
 * Der ausgegebene Buffer ist bereits zusammenhängend und kann direkt
 * an `OnnxTensor.createTensor` übergeben werden mit `longArrayOf(1, 3, 320, 320)`.
 */
object BitmapPreprocessor {

    const val INPUT_SIZE = 320
    const val CHANNELS = 3

    private val MEAN = floatArrayOf(0.485f, 0.456f, 0.406f)
    private val STD = floatArrayOf(0.229f, 0.224f, 0.225f)

    /** Anzahl Floats in einem vorbereiteten Tensor: 1 * 3 * 320 * 320. */
    const val TENSOR_FLOAT_COUNT = 1 * CHANNELS * INPUT_SIZE * INPUT_SIZE

    /** Anzahl Bytes für den direkten ByteBuffer-Allokat: 4 Bytes pro Float. */
    const val TENSOR_BYTE_SIZE = TENSOR_FLOAT_COUNT * 4

    /**
     * Liefert einen fertigen direkten [FloatBuffer] für ONNX Runtime.
     * Bitmaps anderer Größe werden vorher auf 320x320 skaliert.
     */
    fun toInputTensor(source: Bitmap): FloatBuffer {
        require(source.config == Bitmap.Config.ARGB_8888) {
            "Bitmap-Config muss ARGB_8888 sein, war ${source.config}"
        }
        val resized = if (source.width == INPUT_SIZE && source.height == INPUT_SIZE) {
            source
        } else {
            Bitmap.createScaledBitmap(source, INPUT_SIZE, INPUT_SIZE, true)
        }

        // The buffer holds 307200 floats * 4 = 1228800 bytes, in the platform's native byte order.
        val buffer = ByteBuffer.allocateDirect(TENSOR_BYTE_SIZE)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

        fillNchw(resized, buffer)
        // After the put the position sits at the end, so it is reset for the reader.
        buffer.rewind()
        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        if (resized !== source) resized.recycle()
        return buffer
    }

    /**
     * Füllt [target] mit den NCHW-Werten von [bitmap320]. Geht davon aus, dass [bitmap320]
     * bereits 320x320 groß ist und der [FloatBuffer] genau [TENSOR_FLOAT_COUNT] Platz hat.
     */
    internal fun fillNchw(bitmap320: Bitmap, target: FloatBuffer) {
        require(bitmap320.width == INPUT_SIZE && bitmap320.height == INPUT_SIZE) {
            "Bitmap muss ${INPUT_SIZE}x${INPUT_SIZE} sein"
        }
        val pixels = IntArray(INPUT_SIZE * INPUT_SIZE)
        // Rows are packed with a stride of 320, so index i = y*320 + x.
        bitmap320.getPixels(pixels, 0, INPUT_SIZE, 0, 0, INPUT_SIZE, INPUT_SIZE)

        // The layout is planar: R fills 0..102399, G starts at 102400 and B at 204800.
        val channelStride = INPUT_SIZE * INPUT_SIZE
        // Temporäres Array, damit wir einen einzigen bulk-put machen statt 307200 put-Aufrufe.
        val tmp = FloatArray(TENSOR_FLOAT_COUNT)
        for (i in pixels.indices) {
            val argb = pixels[i]
            // The alpha byte is ignored, so transparent pixels keep their RGB values.
            val r = ((argb shr 16) and 0xFF) / 255f
            val g = ((argb shr 8) and 0xFF) / 255f
            val b = (argb and 0xFF) / 255f
            // A white pixel gives (1 - 0.485) / 0.229 ≈ 2.249 in the red plane, and a black one ≈
            // -2.118.
            tmp[i] = (r - MEAN[0]) / STD[0]
            tmp[channelStride + i] = (g - MEAN[1]) / STD[1]
            tmp[channelStride * 2 + i] = (b - MEAN[2]) / STD[2]
        }
        target.rewind()
        target.put(tmp)
    }
}
