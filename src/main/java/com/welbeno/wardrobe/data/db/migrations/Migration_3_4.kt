package com.welbeno.wardrobe.data.db.migrations

import android.database.SQLException

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds placement and scale columns to `outfit_items` and a cover path
 * column to `outfits`. Existing rows keep NULL in the new columns.
 *
 * SQLite has no `ADD COLUMN IF NOT EXISTS`, so each statement is run on
 * its own and a failing add is ignored.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    // Each column is added on its own so one already present does not stop the rest.
    override fun migrate(db: SupportSQLiteDatabase) {
        db.addColumnIfMissing("outfit_items", "pos_x", "REAL DEFAULT NULL")
        db.addColumnIfMissing("outfit_items", "pos_y", "REAL DEFAULT NULL")
        db.addColumnIfMissing("outfit_items", "scale", "REAL DEFAULT NULL")
        db.addColumnIfMissing("outfits", "cover_path", "TEXT DEFAULT NULL")
    }

    private fun SupportSQLiteDatabase.addColumnIfMissing(
        table: String,
        column: String,
        typeAndDefault: String,
    ) {
        @Suppress("SwallowedException")
        try {
            // Table and column are backtick-quoted, but typeAndDefault is spliced in raw and must
            // be a complete column type and default.
            execSQL("ALTER TABLE `$table` ADD COLUMN `$column` $typeAndDefault")
        } catch (e: SQLException) {
            // Column already exists.
        }
    }
}
