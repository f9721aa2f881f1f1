package com.welbeno.wardrobe.data.db.migrations

import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 6 → 7: manuelle Kleidungsstück-Reihenfolge.
 *
 * `items.sort_order` speichert die explizite Position innerhalb einer Kategorie. Die
 * Startposition leitet sich aus `created_at DESC, id ASC` ab. Menge und IDs bleiben unverändert.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // Existing rows need the DEFAULT to satisfy NOT NULL. Every row holds 0 until the
            // UPDATE below assigns real positions.
            db.execSQL("ALTER TABLE `items` ADD COLUMN `sort_order` INTEGER NOT NULL DEFAULT 0")
        } catch (_: SQLException) {
            // Spalte existiert bereits.
        }

        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_items_category_id_sort_order` " +
                "ON `items` (`category_id`, `sort_order`)",
        )

        // Position is the count of same-category items ordered before this one (newer created_at,
        // or same created_at and smaller id). Example: created_at 30, 20 (id a), 20 (id b) gives
        // 0, 1, 2. A NULL category_id never matches, so such rows stay 0.
        db.execSQL(
            """
            UPDATE `items` SET `sort_order` = (
                SELECT COUNT(*) FROM `items` AS vorher
                WHERE vorher.`category_id` = `items`.`category_id`
                  AND (
                      vorher.`created_at` > `items`.`created_at`
                      OR (vorher.`created_at` = `items`.`created_at`
                          AND vorher.`id` < `items`.`id`)
                  )
            )
            """.trimIndent(),
        )
    }
}
