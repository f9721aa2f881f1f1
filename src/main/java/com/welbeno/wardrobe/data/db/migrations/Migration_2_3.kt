package com.welbeno.wardrobe.data.db.migrations

import android.database.SQLException

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds the `outfit_categories` table and a nullable `category_id` column on
 * `outfits`. Existing outfit rows keep category_id = NULL.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Booleans are INTEGER columns holding 0 or 1, the form Room maps them to.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `outfit_categories` (
                `id` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `icon_emoji` TEXT,
                `sort_order` INTEGER NOT NULL,
                `is_active` INTEGER NOT NULL,
                `is_custom` INTEGER NOT NULL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent(),
        )

        // Index names follow Room's index_<table>_<column> pattern so schema validation matches.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_outfit_categories_sort_order` ON `outfit_categories` (`sort_order`)",
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_outfit_categories_is_active` ON `outfit_categories` (`is_active`)",
        )

        // Tolerate a column that was already added before.
        @Suppress("SwallowedException")
        try {
            // SQLite has no ADD COLUMN IF NOT EXISTS, so every SQLException from this statement is
            // ignored and taken to mean the column exists.
            db.execSQL("ALTER TABLE `outfits` ADD COLUMN `category_id` TEXT DEFAULT NULL")
        } catch (e: SQLException) {
            // Column already exists – safe to continue.
        }
    }
}
