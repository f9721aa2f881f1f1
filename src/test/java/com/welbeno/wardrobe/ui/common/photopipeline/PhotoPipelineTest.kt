/*
 * Runs the photo pipeline end to end under Robolectric. A camera result enters the controller, the
 * background removal service turns it into a mask, and the phase content shows the preview and the
 * mask editor. The controller is built inside the composition from its coroutine scope and the
 * service's run function. Its state flow is read both by the UI and, through state, by the
 * assertions. Camera launches are caught and answered on the activity's Robolectric shadow, and
 * editor gestures are given in photo pixels that are mapped onto the canvas.
 */
package com.welbeno.wardrobe.ui.common.photopipeline

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.ml.BackgroundRemovalService
import com.welbeno.wardrobe.ui.maskedit.fitCenterRect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The pipeline as shown, with the stand-in model; the camera is answered through the activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPipelineTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    private lateinit var controller: PhotoPipelineController
    private lateinit var activity: ComponentActivity

    // 200×120 white, a dark shape at x 30..130, y 20..100 (left of centre, so rotations differ).
    private val photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // The drawn right and bottom edges, 131 and 101, are exclusive. The shape's centre (80,
        // 60) is the probe for foreground, and (180, 110) is the probe for white background.
        Canvas(this).drawRect(30f, 20f, 131f, 101f, Paint().apply { color = Color.rgb(40, 40, 40) })
    }
    private val state get() = controller.state.value
    /**
     * The !! makes a missing bitmap fail with an exception instead of a false comparison.
     */
    private fun alpha(b: Bitmap?, x: Int, y: Int) = Color.alpha(b!!.getPixel(x, y))

    private fun show() = compose.setContent {
        val scope = rememberCoroutineScope()
        // remember keeps one controller across recompositions, so controller and state keep
        // pointing at the same instance.
        controller = remember {
            PhotoPipelineController(scope, BackgroundRemovalService(ApplicationProvider.getApplicationContext())::run)
        }
        // Captured so that camera launches can be read back from this activity's shadow.
        activity = LocalContext.current as ComponentActivity
        val s = controller.state.collectAsState().value
        PhotoPipelinePhaseContent(s, controller, "Weiter") {}
    }

    private fun answerCamera(result: Int, data: Intent?) {
        compose.onNodeWithText("Foto aufnehmen").performClick()
        compose.runOnIdle {
            // The click only queues the launch. Inside runOnIdle the recorded request is taken,
            // checked to be an image capture, and answered with the given result code and data.
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            shadowOf(activity).receiveResult(request.intent, result, data)
        }
    }

    private fun capture() {
        show()
        // A camera result without an output Uri carries its picture as a Bitmap under the "data"
        // extra, so the test photo is passed that way.
        answerCamera(Activity.RESULT_OK, Intent().putExtra("data", photo))
        // The longer timeout covers the model run that comes before Preview.
        compose.waitUntil(20_000) { state.phase == PhotoPipelinePhase.Preview }
    }

    private fun waitForPhase(phase: PhotoPipelinePhase) = compose.waitUntil(10_000) { state.phase == phase }

    /** A swipe or tap on the editor canvas, in bitmap pixels of the 200×120 photo. */
    private fun onCanvas(block: TouchInjectionScope.((Float, Float) -> Offset) -> Unit) =
        compose.onNodeWithContentDescription("Foto mit Maske").performTouchInput {
            // This is fit-centre placement of the 200×120 photo in the node. On a 400×300 node the
            // scale is 2 and the photo starts 30 px down, so photo pixel (80, 60) becomes touch
            // point (160, 150).
            val r = fitCenterRect(Size(width.toFloat(), height.toFloat()), IntSize(200, 120))
            block { x, y -> Offset(r.offsetX + x * r.width / 200f, r.offsetY + y * r.height / 120f) }
        }

    private fun stroke(tool: String, y: Float, x0: Float, x1: Float) {
        compose.onNodeWithText(tool).performClick()
        // A 300 ms horizontal drag along photo row y, from x0 to x1, with the selected tool.
        onCanvas { at -> swipe(at(x0, y), at(x1, y), 300) }
        compose.waitForIdle()
    }

    private fun waitForReRun() = compose.waitUntil(20_000) {
        // assertIsEnabled throws while the button is missing or disabled. runCatching turns that
        // into false, so the wait keeps polling until the button can be pressed again.
        runCatching { compose.onNodeWithText("Im Ausschnitt neu berechnen").assertIsEnabled() }.isSuccess
    }

    @Test
    fun cameraPictureGoesThroughProcessingToPreviewWithMask() {
        show()
        // A cancelled capture must leave the pipeline on source pick with no source.
        answerCamera(Activity.RESULT_CANCELED, null)
        compose.waitForIdle()
        assertEquals(PhotoPipelinePhase.SourcePick to null, state.phase to state.source)

        answerCamera(Activity.RESULT_OK, Intent().putExtra("data", photo))
        // This is checked right after the answer, so the switch to Processing happens before the
        // model finishes.
        assertEquals(PhotoPipelinePhase.Processing, state.phase)
        compose.waitUntil(20_000) { state.phase == PhotoPipelinePhase.Preview }
        assertTrue(alpha(state.currentMask, 80, 60) > 240 && alpha(state.currentMask, 180, 110) < 20)
        // The masked picture takes its alpha from the mask.
        assertEquals(alpha(state.currentMask, 80, 60), alpha(state.maskedBitmap, 80, 60))
        compose.onNodeWithContentDescription("Freigestelltes Foto").assertIsDisplayed()
    }

    @Test
    fun rotatingTurnsOriginalMaskAndMaskedTogether() {
        capture()
        compose.onNodeWithContentDescription("Nach links drehen").performClick()
        // A width of 120 shows that the 200×120 original has turned; the wait covers the
        // asynchronous rotation.
        compose.waitUntil(10_000) { state.originalBitmap!!.width == 120 }
        assertEquals(listOf(120 to 200, 120 to 200), listOf(state.currentMask!!, state.maskedBitmap!!).map { it.width to it.height })
        // Counter-clockwise, (x, y) goes to (y, 199 - x): the shape lands in the lower part.
        assertEquals(Color.rgb(40, 40, 40), state.originalBitmap!!.getPixel(60, 150))
        // Worked through: (60, 150) comes from original (49, 60), inside the shape. (60, 50) comes
        // from (149, 60), right of the shape. So the mask turned together with the picture.
        assertTrue(alpha(state.currentMask, 60, 150) > 240 && alpha(state.currentMask, 60, 50) < 20)
    }

    @Test
    fun maskEditBrushEraseUndoRedoAndSave() {
        capture()
        // Before editing, row 112 at x 170 is background.
        assertTrue(alpha(state.currentMask, 170, 112) < 20)
        compose.onNodeWithText("Maske bearbeiten").performClick()
        waitForPhase(PhotoPipelinePhase.MaskEdit)
        stroke("Malen", 112f, 10f, 190f)
        stroke("Radieren", 40f, 50f, 110f)
        stroke("Radieren", 85f, 50f, 110f)
        // The two undos drop both erases, and the one redo brings back the first erase, at row 40.
        compose.onNodeWithContentDescription("Rückgängig").performClick()
        compose.onNodeWithContentDescription("Rückgängig").performClick()
        compose.onNodeWithContentDescription("Wiederholen").performClick()
        // The button labelled 保存 leaves the editor and returns to Preview with the edited mask.
        compose.onNodeWithText("保存").performClick()
        waitForPhase(PhotoPipelinePhase.Preview)
        // Painted, erased (redone), and the second erase undone.
        assertEquals(listOf(255, 0, 255), listOf(alpha(state.currentMask, 170, 112), alpha(state.currentMask, 80, 40), alpha(state.currentMask, 80, 85)))
        // The masked picture is rebuilt from the saved mask.
        assertEquals(0, alpha(state.maskedBitmap, 80, 40))
        compose.onNodeWithContentDescription("Freigestelltes Foto").assertIsDisplayed()
    }

    @Test
    fun cancellingMaskEditKeepsTheOldMask() {
        capture()
        val before = state.currentMask
        compose.onNodeWithText("Maske bearbeiten").performClick()
        waitForPhase(PhotoPipelinePhase.MaskEdit)
        stroke("Radieren", 60f, 40f, 120f)
        // The button labelled 取消 leaves the editor and goes back to Preview.
        compose.onNodeWithText("取消").performClick()
        waitForPhase(PhotoPipelinePhase.Preview)
        // It is the same instance and still opaque at the centre, so the erase never reached the
        // old mask.
        assertSame(before, state.currentMask)
        assertTrue(alpha(before, 80, 60) > 240)
    }

    @Test
    fun reRunInBoundingBoxGivesNewMaskAndEmptyMaskSaysSo() {
        capture()
        val before = state.currentMask
        compose.onNodeWithText("Maske bearbeiten").performClick()
        waitForPhase(PhotoPipelinePhase.MaskEdit)
        // Paint on the white background: the re-run inside the grown box gives it back to the model.
        stroke("Malen", 112f, 10f, 190f)
        // The painted row at y 112 stretches the box down to near the bottom of the photo.
        compose.onNodeWithText("Im Ausschnitt neu berechnen").performClick()
        waitForReRun()
        compose.onNodeWithText("保存").performClick()
        waitForPhase(PhotoPipelinePhase.Preview)
        // Saving after a re-run installs a new mask object.
        assertNotSame(before, state.currentMask)
        assertTrue(alpha(state.currentMask, 170, 112) < 20 && alpha(state.currentMask, 80, 60) > 240)

        // Colour pick on the shape, then on the background, leaves no foreground for a re-run.
        compose.onNodeWithText("Maske bearbeiten").performClick()
        waitForPhase(PhotoPipelinePhase.MaskEdit)
        // In this mode each tap removes the tapped colour from the mask. Once the shape and the
        // white are both gone, no foreground is left.
        compose.onNodeWithText("Farbe entfernen").performClick()
        onCanvas { at -> click(at(80f, 60f)) }
        compose.waitForIdle()
        onCanvas { at -> click(at(180f, 110f)) }
        compose.onNodeWithText("Im Ausschnitt neu berechnen").performClick()
        waitForReRun()
        // With an empty mask the model is not run, and this message is shown instead.
        compose.onNodeWithText("Die Maske ist leer: kein Ausschnitt zum Neuberechnen.").assertIsDisplayed()
    }
}
