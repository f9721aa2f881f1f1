/*
 * Starts MainActivity under Robolectric with native graphics, then checks the home screen and how
 * image shares are handled. The first test waits for the app to seed categories in the background.
 * It then inserts two items and checks the count, the total value and the date label, and saves a
 * picture of the whole window. The second test serves a PNG through PictureProvider and sends
 * share intents, both at launch and to a running activity. It expects the add flow's preview with
 * no picker started and the pending share URI used up. The database is reset after each test.
 */
package com.welbeno.wardrobe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.ui.itemadd.PictureProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    // Each test starts MainActivity from its own intent.
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<WardrobeApp>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** The README's start command runs this test: it writes target/start/home.png. */
    @Test
    fun startShowsHomeWithCountsAndSeedsCategories() {
        // setup() takes the activity through create, start and resume, so its compose content
        // exists before the test waits on it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val db = app.container.database
        // Category seeding runs off the main thread after start-up. Reading before count() turns
        // positive would give an empty list, and the categories[i] lookups below would fail.
        compose.waitUntil(10_000) { runBlocking { db.categoryDao().count() } > 0 }
        val categories = runBlocking { db.categoryDao().observeAll().first() }
        assertEquals("T-Shirts", categories.first().name)
        runBlocking {
            // Item i goes into the i-th category, so at least two categories must be seeded. The
            // prices add up to 1990 + 4500 = 6490 cents, and the home screen is expected to show
            // that value as "64 €".
            listOf(1990, 4500).forEachIndexed { i, cents ->
                db.itemDao().insert(
                    ItemEntity("item-$i", categories[i].id, "/x/$i.webp", null, cents, "EUR", null, "black",
                        null, false, 0, null, 0L, 0L),
                )
            }
        }
        // The items arrive through flows, so the test waits until some node shows "2", the item
        // count, before it checks the rest.
        compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("2") > 0 }
        compose.onNodeWithText("Kleiderschrank").assertExists()
        compose.onNodeWithText("64 €").assertExists()
        compose.onNodeWithText("Heute").assertExists()
        // Relative path, so the picture lands in target/start under the working directory of the
        // test run.
        writePicture(activity, File("target/start/home.png"))
    }

    @Test
    fun imageSharesOpenTheAddFlowsPreviewWithoutAPicker() {
        // A 60×40 PNG in the cache directory. It is the file that the content URI below resolves
        // to through PictureProvider.
        File(app.cacheDir, "shared.png").outputStream().use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        Robolectric.buildContentProvider(PictureProvider::class.java).create("test.pictures")
        val picture = Uri.parse("content://test.pictures/shared.png")
        // Builds an ACTION_SEND intent with the picture as EXTRA_STREAM. Only the MIME type
        // changes between the cases below.
        fun share(type: String) = Intent(app, MainActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, picture)
        fun endsOnPreview(activity: MainActivity) {
            waitFor { compose.onAllNodes(hasContentDescription("Freigestelltes Foto")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Teil hinzufügen").assertExists()
            // No activity started for a result means no picker or camera was launched on the way
            // to the preview.
            assertNull(shadowOf(activity).nextStartedActivityForResult)
            // A null value shows the share was used up, so it will not reopen the add flow later.
            assertNull(app.container.pendingShareUri.value)
        }
        val atLaunch = Robolectric.buildActivity(MainActivity::class.java, share("image/png")).setup()
        endsOnPreview(atLaunch.get())
        // Destroys the first activity so the second scenario starts from a fresh launch.
        atLaunch.pause().stop().destroy()

        // A text/plain share at launch must not open the add flow. The home screen is expected
        // instead.
        val running = Robolectric.buildActivity(MainActivity::class.java, share("text/plain")).setup()
        // An ACTION_VIEW intent to the running activity is also expected to leave the home screen
        // in place and set no pending share.
        running.newIntent(Intent(Intent.ACTION_VIEW, picture))
        waitFor { compose.onAllNodes(hasText("Kleiderschrank")).fetchSemanticsNodes().isNotEmpty() }
        assertNull(app.container.pendingShareUri.value)
        // Only this image/jpeg share to the already running activity should reach the preview.
        running.newIntent(share("image/jpeg"))
        endsOnPreview(running.get())
    }

    /** Runs the paused main looper while real time passes for the IO threads. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(20_000) {
        // Robolectric's main looper is paused, so queued main-thread work runs only when it is
        // idled here on each poll.
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
        condition()
    }

    private fun writePicture(activity: MainActivity, file: File) {
        compose.waitForIdle()
        compose.runOnUiThread {
            val view = activity.window.decorView
            // The bitmap takes the decor view's size, which is why the method first waits for
            // idle, so that layout has given the view its size.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Creates target/start if it is missing. A file with no parent directory skips this.
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/**
 * Counts the nodes in the merged tree whose text matches. waitUntil polls it until some node shows
 * the expected number.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
