package com.welbeno.wardrobe

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.entities.ItemEntity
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // Not closed: view models of this test may still query it until the activity is gone.
    @After fun dropDatabase() = WardrobeDatabase.resetForTest()

    /** The README's start command runs this test: it writes target/start/home.png. */
    @Test
    fun startShowsHomeWithCountsAndSeedsCategories() {
        val db = (compose.activity.application as WardrobeApp).container.database
        compose.waitUntil(10_000) { runBlocking { db.categoryDao().count() } > 0 }
        val categories = runBlocking { db.categoryDao().observeAll().first() }
        assertEquals("T-Shirts", categories.first().name)
        runBlocking {
            listOf(1990, 4500).forEachIndexed { i, cents ->
                db.itemDao().insert(
                    ItemEntity("item-$i", categories[i].id, "/x/$i.webp", null, cents, "EUR", null, "black",
                        null, false, 0, null, 0L, 0L),
                )
            }
        }
        compose.waitUntil(5_000) { compose.onAllNodesWithTextCount("2") > 0 }
        compose.onNodeWithText("Kleiderschrank").assertExists()
        compose.onNodeWithText("64 €").assertExists()
        compose.onNodeWithText("Heute").assertExists()
        writePicture(File("target/start/home.png"))
    }

    @Test
    fun shareIntentsLeaveAPendingShare() {
        val app = ApplicationProvider.getApplicationContext<WardrobeApp>()
        val first = Uri.parse("content://media/external/images/1")
        val second = Uri.parse("content://media/external/images/2")
        fun share(uri: Uri, type: String) = Intent(app, MainActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
        val controller = Robolectric.buildActivity(MainActivity::class.java, share(first, "image/jpeg")).setup()
        assertEquals(first, app.container.consumePendingShareUri())
        controller.newIntent(share(second, "image/png"))
        assertEquals(second, app.container.consumePendingShareUri())
        controller.newIntent(share(first, "text/plain"))
        controller.newIntent(Intent(Intent.ACTION_VIEW, first))
        assertNull(app.container.consumePendingShareUri())
        controller.pause().stop().destroy()
    }

    private fun writePicture(file: File) {
        compose.waitForIdle()
        compose.runOnUiThread {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
