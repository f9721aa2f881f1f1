package com.welbeno.wardrobe.data.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds the `item_colors` join table linking an item to its color codes.
 *
 * Backfills the new table from the existing single-color rows in `items`.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    // Room checks the resulting schema against the entities after migrating, so this table and
    // both index definitions must match the entity exactly, names included.
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets a rerun pass over objects already present.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `item_colors` (
                `item_id` TEXT NOT NULL,
                `color_code` TEXT NOT NULL,
                `sort_order` INTEGER NOT NULL,
                PRIMARY KEY(`item_id`, `color_code`),
                FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
            )
            """.trimIndent(),
        )

        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_item_colors_color_code` ON `item_colors` (`color_code`)",
        )
        // One index covers filtering by item_id and ordering by sort_order.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_item_colors_item_id_sort_order` ON `item_colors` (`item_id`, `sort_order`)",
        )

        // Backfill: every existing item gets its primary color as sort_order=0.
        db.execSQL(
            """
            INSERT OR IGNORE INTO `item_colors` (`item_id`, `color_code`, `sort_order`)
            SELECT `id`, `color_code`, 0 FROM `items`
            """.trimIndent(),
        )
    }
}
