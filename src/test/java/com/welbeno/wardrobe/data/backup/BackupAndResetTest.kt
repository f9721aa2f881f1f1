/*
 * Tests backup export and import, manifest parsing, path re-anchoring, default-category seeding
 * and factory reset against a real WardrobeContainer hosted by a plain Application. Each test
 * closes the shared database before building a fresh container, and closes it again afterwards.
 * fill() stores a category, an item whose saved path points into another device's files, an outfit
 * with a cover, and a category cover. The export test changes that data, imports the archive and
 * checks that rows and files come back with their paths re-anchored. Import ends by trying to exit
 * the process, which a security manager catches so the test JVM keeps running.
 */
package com.welbeno.wardrobe.data.backup

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.defaults.DefaultCategoriesLoader
import com.welbeno.wardrobe.data.performFactoryReset
import com.welbeno.wardrobe.data.repository.CategoryOpResult
import com.welbeno.wardrobe.data.repository.OutfitOpResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.Permission
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackupAndResetTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()
    private lateinit var c: WardrobeContainer
    /**
     * One 8×8 bitmap serves as the item photo and as both covers.
     */
    private val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Before
    fun open() {
        WardrobeDatabase.close()
        c = WardrobeContainer(ctx)
    }

    @After
    fun close() = WardrobeDatabase.close()

    /** A category, an item (its path stored as another phone wrote it) with its image, an outfit with its cover. */
    private suspend fun fill(): Pair<String, String> {
        // The cast is the check that creation succeeded. Any other result throws a
        // ClassCastException.
        val cat = (c.categoryRepository.createCustom("Hosen", "👖") as CategoryOpResult.Created).id
        val image = c.imageStorage.saveMasked(photo)
        val item = c.itemRepository.createItem(
            imagePath = "/data/user/0/other.phone/files/items/" + File(image).name, categoryId = cat,
            purchasePriceCents = 4990, colorCodes = listOf("blue", "red"), purchaseDate = null, notes = null,
            initialWearCount = 0, initialLastWornDate = null,
        )
        val outfit = (c.outfitRepository.createOutfit("Büro", null, listOf(item)) as OutfitOpResult.Created).id
        c.outfitRepository.setCoverPath(outfit, c.outfitCoverStorage.saveCover(outfit, photo))
        // The category cover is made from the saved item image. A null result would fail the test
        // here.
        val cover = c.categoryCoverStorage.saveFromItemImage(cat, image)!!
        c.database.categoryDao().update(c.categoryRepository.findById(cat)!!.copy(coverPath = cover))
        return item to image
    }

    @Suppress("DEPRECATION")
    private class NoExit : SecurityManager() {
        var exited = false
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            exited = true
            // Throwing stops System.exit from ending the test JVM. The exited flag records that
            // the import tried to exit.
            throw SecurityException("exit $status")
        }
    }

    @Suppress("DEPRECATION", "removal")
    private fun importKeepingJvm(uri: Uri): NoExit {
        val guard = NoExit()
        System.setSecurityManager(guard)
        try {
            runBlocking { BackupManager(ctx).import(uri) }
        } finally {
            // Runs even when the import throws, so later tests never run under this manager.
            System.setSecurityManager(null)
        }
        return guard
    }

    @Test
    fun seedingFromTheAsset() = runBlocking {
        val defaults = DefaultCategoriesLoader.load(ctx)
        val dao = c.database.categoryDao()
        dao.seedDefaults(defaults)
        // The table is no longer empty, so the second seeding adds nothing and the names below
        // appear once, in asset order.
        dao.seedDefaults(DefaultCategoriesLoader.load(ctx))
        val seeded = c.categoryRepository.observeAll().first()
        assertEquals(defaults.map { it.name }, seeded.map { it.name })
        // Every seeded default is active, not custom, and has an emoji.
        assertTrue("Hosen" in seeded.map { it.name } && seeded.all { it.isActive && !it.isCustom && it.iconEmoji != null })
    }

    @Test
    fun exportThenImportRestoresDataAndImagePaths() = runBlocking {
        val (item, image) = fill()
        val zip = Uri.fromFile(File(ctx.cacheDir, "backup.zip"))
        assertEquals(BackupManager.ExportResult.Success, BackupManager(ctx).export(zip))

        // These changes come after the export, so the import must undo them: the new category
        // disappears, and the item and all image files return.
        c.categoryRepository.createCustom("Nach dem Export", "")
        c.itemRepository.delete(item)
        c.imageStorage.deleteAll()
        c.outfitCoverStorage.deleteAll()
        c.categoryCoverStorage.deleteAll()

        // A successful import ends by trying to exit, which NoExit catches.
        assertTrue(importKeepingJvm(zip).exited)
        val restart = shadowOf(ctx).nextStartedActivity
        // The restart intent clears the task, so the app starts again on the restored data.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // A new container reads the database that the import put in place.
        val after = WardrobeContainer(ctx)
        val restored = after.itemRepository.findById(item)!!
        assertEquals(image, restored.imagePath)
        assertTrue(File(image).isFile)
        assertEquals(listOf("blue", "red"), after.itemRepository.findColorsForItem(item).map { it.colorCode })
        // Only the exported category is left. The one created after the export is gone.
        assertEquals(listOf("Hosen"), after.categoryRepository.observeAll().first().map { it.name })
        val cover = after.categoryRepository.observeAll().first().single().coverPath!!
        // The category cover is restored under filesDir/categorycovers, and the file exists.
        assertTrue(cover.startsWith(File(ctx.filesDir, "categorycovers").path) && File(cover).isFile)
        val outfitCover = after.outfitRepository.observeAll().first().single().coverPath!!
        assertEquals(File(ctx.filesDir, "outfit_covers").path, File(outfitCover).parent)
        assertTrue(File(outfitCover).isFile)
        // The import's rollback and staging directories are removed once it succeeds.
        assertFalse(File(ctx.filesDir, "import_rollback").exists() || File(ctx.cacheDir, "import_staging").exists())
    }

    @Test
    fun importsOfNewerSchemaOrWithoutManifestAreRefused() = runBlocking {
        fill()
        // The live database file goes into hand-built archives without any images.
        val db = ctx.getDatabasePath("wardrobe.db")
        fun zipOf(manifest: BackupManifest?): Uri {
            val bytes = ByteArrayOutputStream()
            if (manifest != null) {
                BackupArchiver.pack(manifest, db, emptyList(), emptyList(), emptyList(), bytes)
            } else {
                ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry(BackupArchiver.ENTRY_DB)); it.write(db.readBytes()) }
            }
            // The file name comes from the schema version, so the archive without a manifest is
            // written as null.zip.
            return Uri.fromFile(File(ctx.cacheDir, "${manifest?.schemaVersion}.zip").apply { writeBytes(bytes.toByteArray()) })
        }
        val manager = BackupManager(ctx)
        // Schema 8 against the current 7 is refused, and the error carries both numbers.
        assertEquals(
            BackupManager.ImportResult.Error(BackupError.NewerSchema(8, 7)),
            manager.import(zipOf(BackupManifest(1, 8, 1, "1.0", 0))),
        )
        // Format 2 against the supported 1 is refused in the same way.
        assertEquals(
            BackupManager.ImportResult.Error(BackupError.NewerFormat(2, 1)),
            manager.import(zipOf(BackupManifest(2, 7, 1, "1.0", 0))),
        )
        assertEquals(
            BackupManager.ImportResult.Error(BackupError.ManifestMissing(BackupArchiver.ENTRY_MANIFEST)),
            manager.import(zipOf(null)),
        )
        // Nothing was touched.
        assertEquals(1, c.itemRepository.observeAll().first().size)
        // The refused imports left the item and its one image file in place.
        assertEquals(1, File(ctx.filesDir, "items").list()!!.size)
    }

    @Test
    fun factoryResetDeletesFilesAndTablesAndSeedsDefaults() = runBlocking {
        fill()
        val result = performFactoryReset(ctx, c, { DefaultCategoriesLoader.load(ctx) })
        // fill() created three files: the item image, the outfit cover and the category cover. All
        // three are deleted and none fail.
        assertEquals(3 to 0, result.deletedFiles to result.failedFiles)
        assertEquals(emptyList<Any>(), c.itemRepository.observeAll().first())
        assertEquals(emptyList<Any>(), c.outfitRepository.observeAll().first())
        assertEquals(DefaultCategoriesLoader.load(ctx).map { it.name }, c.categoryRepository.observeAll().first().map { it.name })
        // After the reset, the outfit categories are exactly these four defaults, in this order.
        assertEquals(listOf("Alltag", "Business", "Sport", "Festlich"), c.outfitCategoryRepository.observeAll().first().map { it.name })
    }

    @Test
    fun manifestAndPathRules() {
        val bytes = ByteArrayOutputStream().also { BackupManifest(1, 6, 42, "2.1", 99).writeTo(it) }.toByteArray()
        assertEquals(BackupManifest(1, 6, 42, "2.1", 99), BackupManifest.readFrom(bytes.inputStream()))
        // A value that is not a number throws a BackupException naming the field, here
        // schemaVersion.
        val broken = runCatching { BackupManifest.readFrom("formatVersion=1\nschemaVersion=x".byteInputStream()) }
        assertEquals(BackupError.ManifestFieldInvalid("schemaVersion"), (broken.exceptionOrNull() as BackupException).error)
        // Older and equal schemas can be restored against 7, but 8 cannot.
        assertEquals(listOf(true, true, false), listOf(6, 7, 8).map { BackupManifest.isRestorable(it, 7) })
        // The old device's prefix is dropped and a.webp lands under /new/items, as an absolute
        // path.
        assertEquals(File("/new/items/a.webp").absolutePath, PathReanchor.reanchor("/old/phone/items/a.webp", File("/new/items")))
    }
}
