/*
 * Drives the add-item screen from picture source to stored item, using the app's own application
 * and database. A picture comes from a gallery Uri served by PictureProvider, from a camera
 * bitmap, or from a share Uri left in the container. The photo pipeline cuts the picture out, the
 * form takes a category and a colour, and saving writes the item and its picture file. Launches
 * are answered through the activity's Robolectric shadow, and results are read back from the item
 * repository and the decoded image file.
 */
package com.welbeno.wardrobe.ui.itemadd

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.composeHost
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Serves the test's picture file as a content Uri, as a gallery app would. */
class PictureProvider : ContentProvider() {
    override fun onCreate() = true
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItemAddTest {
    private val host = composeHost()
    @get:Rule val rules = host.first
    private val compose = host.second
    /**
     * No application is overridden in this class, so the context is the manifest's WardrobeApp
     * with its container.
     */
    private val app = ApplicationProvider.getApplicationContext<WardrobeApp>()
    private lateinit var activity: ComponentActivity
    private lateinit var viewModel: ItemAddViewModel
    /**
     * Counts onSaved calls. The tests expect 1 after a save and 0 after a refused save.
     */
    private var saved = 0

    // 200×120 white with a dark shape at x 30..130, y 20..100.
    private val photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // The drawn edges are exclusive, so (80, 60) lies in the shape and (180, 110) lies in the
        // white.
        Canvas(this).drawRect(30f, 20f, 131f, 101f, Paint().apply { color = Color.rgb(40, 40, 40) })
    }

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    private fun show() {
        // Categories are seeded asynchronously, and the form needs them, so the wait polls their
        // count.
        compose.waitUntil(10_000) { runBlocking { app.container.database.categoryDao().count() } > 0 }
        // It is built outside the composition so the test can call it directly.
        viewModel = ItemAddViewModel(app, app.container)
        compose.setContent {
            activity = LocalContext.current as ComponentActivity
            ItemAddScreen(contentPadding = PaddingValues(), onBack = {}, onSaved = { saved++ }, viewModel = viewModel)
        }
    }

    private fun answer(button: String, data: Intent) {
        compose.onNodeWithText(button).performClick()
        compose.runOnIdle {
            // The click queues the launch, and the recorded request is answered with RESULT_OK and
            // the given data.
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        }
    }

    /** Preview → form; picks a category and black; saves and returns the stored item. */
    private fun fillAndSave(): ItemEntity {
        // "Weiter" exists only once the pipeline has reached its preview.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Weiter").assertExists() }.isSuccess }
        compose.onNodeWithText("Weiter").performClick()
        compose.onNodeWithText("Kategorie").performClick()
        // Clicks inside the menu's popup window go through its semantics action under Robolectric.
        compose.onNodeWithText("👔 Hemden & Blusen").performSemanticsAction(SemanticsActions.OnClick)
        // The colour swatches carry no text: the colour is toggled on the screen's ViewModel.
        compose.runOnIdle { viewModel.toggleColor(ColorCode.Black) }
        // Scrolled into view first, because the button can lie below the visible part of the form.
        compose.onNodeWithText("Speichern").performScrollTo().performClick()
        // Saving resumes on the main dispatcher: the paused main looper is run while waiting.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); saved == 1 }
        // single() fails unless exactly one item was stored.
        return runBlocking { app.container.itemRepository.observeAll().first().single() }
    }

    private fun assertMaskKeepsTheShape(item: ItemEntity) {
        val stored = BitmapFactory.decodeFile(item.imagePath)
        // The stored picture keeps the shape's centre opaque and the background corner
        // transparent.
        assertTrue(Color.alpha(stored.getPixel(80, 60)) > 200)
        assertTrue(Color.alpha(stored.getPixel(180, 110)) < 40)
        // OR-ing 0xFF into the top byte forces full alpha, so only red, green and blue are
        // compared with the drawn colour.
        assertEquals(Color.rgb(40, 40, 40), stored.getPixel(80, 60) or (0xFF shl 24))
    }

    @Test
    fun addingFromTheGallerySavesTheMaskedPicture() {
        File(app.cacheDir, "shirt.png").outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers the provider under the authority "test.pictures", which the Uri below names.
        Robolectric.buildContentProvider(PictureProvider::class.java).create("test.pictures")
        show()
        answer("Aus der Galerie wählen", Intent().setData(Uri.parse("content://test.pictures/shirt.png")))
        val item = fillAndSave()
        assertTrue(File(item.imagePath).exists())
        // ColorCode.Black is stored as the code "black".
        assertEquals("black", item.colorCode)
        assertMaskKeepsTheShape(item)
    }

    @Test
    fun addingFromTheCameraSavesTheItem() {
        show()
        answer("Foto aufnehmen", Intent().putExtra("data", photo))
        assertMaskKeepsTheShape(fillAndSave())
    }

    @Test
    fun aPendingShareIsPickedUpAndASaveWithoutCategoryIsRefused() {
        File(app.cacheDir, "shared.png").outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.buildContentProvider(PictureProvider::class.java).create("test.pictures")
        // MainActivity's share handler leaves the Uri in the container, where the add flow takes it.
        app.container.setPendingShareUri(Uri.parse("content://test.pictures/shared.png"))
        show()
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Weiter").assertExists() }.isSuccess }
        // The pending Uri is cleared once the add flow has taken it.
        assertEquals(null, app.container.pendingShareUri.value)
        compose.onNodeWithText("Weiter").performClick()
        // The save is attempted with no category picked.
        compose.onNodeWithText("Speichern").performScrollTo().performClick()
        compose.onNodeWithText("Bitte Kategorie wählen").assertExists()
        // The refused save never calls onSaved.
        assertEquals(0, saved)
    }
}
