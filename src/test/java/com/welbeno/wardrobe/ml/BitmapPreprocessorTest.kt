/*
 * Checks that a 64×32 bitmap becomes a flat float buffer of three 320×320 planes, in red, green,
 * blue order. Each channel is scaled to 0..1, has its mean subtracted and is divided by its
 * deviation. Native graphics mode gives the bitmap real pixels.
 */
package com.welbeno.wardrobe.ml

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// No database here: the plain Application hosts, without WardrobeApp's start-up seeding.
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapPreprocessorTest {
    @Test
    fun scalesToPlanarNormalisedRgb() {
        val red = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val tensor = BitmapPreprocessor.toInputTensor(red)
        assertEquals(BitmapPreprocessor.TENSOR_FLOAT_COUNT, tensor.remaining())
        val plane = 320 * 320
        // Pure red gives 1 in the red plane and 0 in the other two.
        assertEquals((1f - 0.485f) / 0.229f, tensor.get(0), 1e-4f)
        assertEquals((0f - 0.456f) / 0.224f, tensor.get(plane), 1e-4f)
        assertEquals((0f - 0.406f) / 0.225f, tensor.get(2 * plane + plane - 1), 1e-4f)
    }
}
