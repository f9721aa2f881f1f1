package com.welbeno.wardrobe.data.db.migrations

import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 5 → 6: optionales Coverbild + optionales Icon an Kategorien und Outfit-Kategorien.
 *
 * Nicht-destruktiv: es werden nur neue, jeweils NULL-fähige TEXT-Spalten
 * ergänzt (`cover_path`, `icon_key`). Keine Daten werden entfernt.
 */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        addColumnIfMissing(db, "categories", "cover_path")
        addColumnIfMissing(db, "categories", "icon_key")
        addColumnIfMissing(db, "outfit_categories", "cover_path")
        addColumnIfMissing(db, "outfit_categories", "icon_key")
    }

    // SQLite has no ADD COLUMN IF NOT EXISTS, so the error from an existing column is caught
    // instead. A repeated run then leaves the tables unchanged. Names go straight into the SQL, so
    // only the fixed names above are passed.
    private fun addColumnIfMissing(db: SupportSQLiteDatabase, table: String, column: String) {
        try {
            db.execSQL("ALTER TABLE `$table` ADD COLUMN `$column` TEXT")
        } catch (_: SQLException) {
            // Spalte existiert bereits — idempotent ignorieren.
        }
    }
}
