/*
 * Checks the mask editor's geometry and its brush engine without any screen. The geometry part
 * maps canvas points to bitmap pixels through the fit-centre rectangle, zoom and pan, and checks
 * the pinch transform. The engine part runs strokes, undo, redo, rebase, reset and release on
 * small bitmaps.
 */
package com.welbeno.wardrobe.ui.maskedit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import com.welbeno.wardrobe.ui.maskedit.MaskBrushEngine.BrushMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskEditRulesTest {
    @Test
    fun canvasMapsToBitmapThroughFitCenterZoomAndPan() {
        val canvas = Size(400f, 300f)
        val bmp = IntSize(200, 100)
        // Scale 2, letterboxed 50 px top and bottom.
        assertEquals(FitCenterRect(0f, 50f, 400f, 200f), fitCenterRect(canvas, bmp))
        // (100, 150) minus the offset (0, 50), divided by the scale 2, gives bitmap (50, 50).
        assertEquals(Offset(50f, 50f), canvasToBitmap(Offset(100f, 150f), canvas, bmp))
        // (10, 20) maps to (5, -15), which is above the bitmap and so outside it.
        assertFalse(isInsideBitmap(canvasToBitmap(Offset(10f, 20f), canvas, bmp), bmp))
        // screen = c + (raw - c) * zoom + pan: raw (100, 150) at zoom 2, pan (10, -20) is (10, 130).
        assertEquals(Offset(50f, 50f), canvasToBitmap(Offset(10f, 130f), canvas, bmp, 2f, Offset(10f, -20f)))

        val centre = Offset(200f, 150f)
        val centroid = Offset(300f, 150f)
        // This zooms 2× about a centroid 100 px right of centre. The raw x 300 must stay at screen
        // x 300, and 200 + (300 - 200) * 2 + pan = 300 gives pan -100.
        val t = applyCentroidStableTransform(1f, Offset.Zero, centroid, centre, 2f, Offset.Zero, 1f, 8f)
        assertEquals(TransformResult(2f, Offset(-100f, 0f)), t)
        // The bitmap point under the pinch stays under it.
        assertEquals(canvasToBitmap(centroid, canvas, bmp, 1f, Offset.Zero), canvasToBitmap(centroid, canvas, bmp, t.zoom, t.pan))
        // A zoom of 2 × 100 is clamped to the upper bound 8.
        assertEquals(8f, applyCentroidStableTransform(2f, Offset.Zero, centroid, centre, 100f, Offset.Zero, 1f, 8f).zoom)
    }

    @Test
    fun brushEngineStrokesUndoRedoRebaseAndRelease() {
        val empty = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        val engine = MaskBrushEngine.from(empty)
        fun alpha(x: Int, y: Int) = Color.alpha(engine.currentBitmap.getPixel(x, y))
        val dot = listOf(PointF(10f, 10f))

        engine.applyStroke(dot, 8f, BrushMode.Add)
        // The 8 px dot at (10, 10) fills its centre but not (1, 1).
        assertEquals(listOf(255, 0), listOf(alpha(10, 10), alpha(1, 1)))
        engine.applyStroke(dot, 4f, BrushMode.Erase)
        // The 4 px erase clears the centre but leaves (10, 12), two pixels down, opaque.
        assertEquals(listOf(0, 255), listOf(alpha(10, 10), alpha(10, 12)))
        engine.undo()
        assertEquals(255, alpha(10, 10))
        engine.redo()
        assertEquals(0, alpha(10, 10))
        engine.undo()
        // A new stroke drops the redo history; the initial mask is never drawn on.
        engine.applyStroke(listOf(PointF(2f, 2f)), 2f, BrushMode.Add)
        assertFalse(engine.canRedo())
        assertEquals(0, Color.alpha(empty.getPixel(10, 10)))

        val full = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        engine.rebaseTo(full)
        // Rebasing takes the new bitmap's content and clears the undo history.
        assertTrue(!engine.canUndo() && alpha(10, 10) == 255)
        engine.resetToInitial()
        // Reset goes back to the rebased base, not to the first empty mask.
        assertEquals(255, alpha(0, 0))
        // A bitmap of another size is refused on rebase, and an RGB_565 bitmap is refused when
        // creating an engine.
        assertThrows(IllegalArgumentException::class.java) { engine.rebaseTo(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)) }
        assertThrows(IllegalArgumentException::class.java) { MaskBrushEngine.from(Bitmap.createBitmap(5, 5, Bitmap.Config.RGB_565)) }

        engine.release()
        // Release clears the history, and any later stroke throws.
        assertFalse(engine.canUndo())
        assertThrows(IllegalStateException::class.java) { engine.applyStroke(dot, 4f, BrushMode.Add) }
    }
}
