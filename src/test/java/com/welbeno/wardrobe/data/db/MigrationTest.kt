/*
 * Writes a version-4 wardrobe.db by hand with raw SQLite and closes it, and only then opens it
 * through WardrobeDatabase.get. Room therefore runs its migrations up to 7 on rows that already
 * exist. The rows are read back through the DAOs and the item_wear_totals view. A second database
 * that Room creates at 7 serves as the reference: the table and view metadata of both files must
 * be equal. The closing calls clear the singleton so that later tests get a new instance.
 */
package com.welbeno.wardrobe.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.util.TableInfo
import androidx.room.util.ViewInfo
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * With the plain Application, nothing opens the database at start-up, so the hand-written
 * version-4 file is the first thing written to wardrobe.db.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MigrationTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun version4FileUpgradesTo7KeepingItsRowsAndMatchesAFreshFile() = runBlocking {
        // The databases directory may not exist before any database has been opened. The name must
        // be the one WardrobeDatabase.get opens; otherwise get would create an empty file at 7 and
        // the row checks would fail.
        val file = ctx.getDatabasePath("wardrobe.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v4 ->
            (V4_SCHEMA + V4_ROWS).lines().filter { it.isNotBlank() }.forEach { v4.execSQL(it) }
            // Room reads this user_version to choose the migrations to run, here from 4 onward.
            v4.version = 4
        }

        // Room opens the file lazily, so the migrations run when writableDatabase is first touched
        // on the next line.
        val db = WardrobeDatabase.get(ctx)
        // Version 7 shows that the whole chain ran. In the sort-order check below, i2 (created_at
        // 20) is newer than i1 (created_at 10), so i2 gets 0 and i1 gets 1.
        assertEquals(7, db.openHelper.writableDatabase.version)
        // MIGRATION_6_7 numbers a category's items newest first.
        assertEquals(listOf(1, 0), listOf("i1", "i2").map { db.itemDao().findById(it)!!.sortOrder })
        val category = db.categoryDao().findById("c1")!!
        assertEquals("Hosen", category.name)
        // The version-4 categories table has no cover column, so the migrated row reads back with
        // a null coverPath.
        assertNull(category.coverPath)
        assertEquals("Alltag", db.outfitCategoryDao().findById("oc1")!!.name)
        // The colour, outfit cover and layout rows already existed at version 4 and must come
        // through the migrations unchanged.
        assertEquals(listOf("black"), db.itemColorDao().findForItem("i1").map { it.colorCode })
        assertEquals("cover.png", db.outfitDao().findOutfitById("o1")!!.coverPath)
        assertEquals(0.5f, db.outfitDao().getOutfitItemRows("o1").single().posX)
        assertEquals(4, db.itemDao().countWears("i1")) // 2 initial + 1 direct + 1 through the outfit
        // The view is read with raw SQL rather than through a DAO, and it must give the same total
        // as countWears for the same item.
        db.query("SELECT total_wears FROM item_wear_totals WHERE item_id = 'i1'", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(4, it.getInt(0))
        }
        // is_packed was stored as 1. first() takes the flow's current list, which holds the one
        // trip row.
        assertTrue(db.tripDao().observeItemsForTrip("t1").first().single().isPacked)

        // A file that the app creates at 7 has the same tables, indices and view as the upgraded one.
        val fresh = Room.databaseBuilder(ctx, WardrobeDatabase::class.java, "fresh.db").build()
        val (upgraded, created) = db.openHelper.writableDatabase to fresh.openHelper.writableDatabase
        val tables = "categories items item_colors outfit_categories outfits outfit_items wear_logs trips trip_items"
        for (table in tables.split(" ")) {
            // TableInfo equality covers columns, foreign keys and indices. A migration that leaves
            // out an index or changes a column's type or nullability fails here.
            assertEquals(TableInfo.read(upgraded, table), TableInfo.read(created, table))
        }
        // ViewInfo compares the stored CREATE VIEW text, so the migration must write the view's
        // SQL exactly as Room writes it for a new file.
        assertEquals(ViewInfo.read(upgraded, "item_wear_totals"), ViewInfo.read(created, "item_wear_totals"))
        fresh.close()
        // After close the old instance is shut and the next get builds a new one. The last close
        // shuts that one too, so no open instance is left behind.
        WardrobeDatabase.close()
        assertFalse(db.isOpen)
        assertNotSame(db, WardrobeDatabase.get(ctx))
        WardrobeDatabase.close()
    }

    /**
     * Each SQL statement takes exactly one line, because the test splits the text on line breaks.
     */
    private companion object {
        /** The schema at version 4, as the first commit's WardrobeDatabase_Impl created it. */
        const val V4_SCHEMA = """
CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_emoji` TEXT, `sort_order` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_custom` INTEGER NOT NULL, PRIMARY KEY(`id`))
CREATE INDEX IF NOT EXISTS `index_categories_sort_order` ON `categories` (`sort_order`)
CREATE INDEX IF NOT EXISTS `index_categories_is_active` ON `categories` (`is_active`)
CREATE TABLE IF NOT EXISTS `items` (`id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `image_path` TEXT NOT NULL, `original_image_path` TEXT, `purchase_price_cents` INTEGER NOT NULL, `currency` TEXT NOT NULL, `purchase_date` TEXT, `color_code` TEXT NOT NULL, `notes` TEXT, `is_archived` INTEGER NOT NULL, `initial_wear_count` INTEGER NOT NULL, `initial_last_worn_date` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES `categories`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )
CREATE INDEX IF NOT EXISTS `index_items_category_id` ON `items` (`category_id`)
CREATE INDEX IF NOT EXISTS `index_items_is_archived` ON `items` (`is_archived`)
CREATE INDEX IF NOT EXISTS `index_items_color_code` ON `items` (`color_code`)
CREATE INDEX IF NOT EXISTS `index_items_created_at` ON `items` (`created_at`)
CREATE TABLE IF NOT EXISTS `item_colors` (`item_id` TEXT NOT NULL, `color_code` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `color_code`), FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
CREATE INDEX IF NOT EXISTS `index_item_colors_color_code` ON `item_colors` (`color_code`)
CREATE INDEX IF NOT EXISTS `index_item_colors_item_id_sort_order` ON `item_colors` (`item_id`, `sort_order`)
CREATE TABLE IF NOT EXISTS `outfit_categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_emoji` TEXT, `sort_order` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_custom` INTEGER NOT NULL, PRIMARY KEY(`id`))
CREATE INDEX IF NOT EXISTS `index_outfit_categories_sort_order` ON `outfit_categories` (`sort_order`)
CREATE INDEX IF NOT EXISTS `index_outfit_categories_is_active` ON `outfit_categories` (`is_active`)
CREATE TABLE IF NOT EXISTS `outfits` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT, `category_id` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `cover_path` TEXT, PRIMARY KEY(`id`))
CREATE INDEX IF NOT EXISTS `index_outfits_created_at` ON `outfits` (`created_at`)
CREATE TABLE IF NOT EXISTS `outfit_items` (`outfit_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `pos_x` REAL, `pos_y` REAL, `scale` REAL, PRIMARY KEY(`outfit_id`, `item_id`), FOREIGN KEY(`outfit_id`) REFERENCES `outfits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
CREATE INDEX IF NOT EXISTS `index_outfit_items_item_id` ON `outfit_items` (`item_id`)
CREATE TABLE IF NOT EXISTS `wear_logs` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, `item_id` TEXT, `outfit_id` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`outfit_id`) REFERENCES `outfits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
CREATE INDEX IF NOT EXISTS `index_wear_logs_date` ON `wear_logs` (`date`)
CREATE INDEX IF NOT EXISTS `index_wear_logs_item_id` ON `wear_logs` (`item_id`)
CREATE INDEX IF NOT EXISTS `index_wear_logs_outfit_id` ON `wear_logs` (`outfit_id`)
CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_date` TEXT NOT NULL, `end_date` TEXT NOT NULL, `cover_image_path` TEXT, `notes` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
CREATE INDEX IF NOT EXISTS `index_trips_start_date` ON `trips` (`start_date`)
CREATE INDEX IF NOT EXISTS `index_trips_end_date` ON `trips` (`end_date`)
CREATE TABLE IF NOT EXISTS `trip_items` (`trip_id` TEXT NOT NULL, `ref_id` TEXT NOT NULL, `ref_type` TEXT NOT NULL, `is_packed` INTEGER NOT NULL, PRIMARY KEY(`trip_id`, `ref_id`, `ref_type`), FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )
CREATE INDEX IF NOT EXISTS `index_trip_items_ref_id` ON `trip_items` (`ref_id`)
"""
        /**
         * Parent rows come before child rows. i1 has two initial wears, one direct log and one log
         * through outfit o1, which holds it. i2 has no wears, and i1 is packed for trip t1.
         */
        const val V4_ROWS = """
INSERT INTO categories VALUES ('c1', 'Hosen', NULL, 0, 1, 0)
INSERT INTO items VALUES ('i1', 'c1', 'i1.png', NULL, 5000, 'EUR', NULL, 'black', NULL, 0, 2, NULL, 10, 10)
INSERT INTO items VALUES ('i2', 'c1', 'i2.png', NULL, 3000, 'EUR', NULL, 'blue', NULL, 0, 0, NULL, 20, 20)
INSERT INTO item_colors VALUES ('i1', 'black', 0)
INSERT INTO outfit_categories VALUES ('oc1', 'Alltag', NULL, 0, 1, 0)
INSERT INTO outfits VALUES ('o1', 'Büro', NULL, 'oc1', 1, 1, 'cover.png')
INSERT INTO outfit_items VALUES ('o1', 'i1', 0, 0.5, 0.5, 1.0)
INSERT INTO wear_logs VALUES ('w1', '2024-05-01', 'i1', NULL, 1)
INSERT INTO wear_logs VALUES ('w2', '2024-05-02', NULL, 'o1', 2)
INSERT INTO trips VALUES ('t1', 'Rom', '2024-06-01', '2024-06-07', NULL, NULL, 1, 1)
INSERT INTO trip_items VALUES ('t1', 'i1', 'item', 1)
"""
    }
}
