package com.welbeno.wardrobe.data.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 4 → 5: Lebenszeit-Gesamtnutzung neu definiert.
 *
 * Die View `item_wear_totals` wird neu angelegt und zählt je Kleidungsstück
 * `initial_wear_count` + direkte Nutzungen (`wear_logs.item_id`) + Nutzungen über
 * Outfits, die das Stück enthalten (`wear_logs.outfit_id` über `outfit_items`).
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite has no CREATE OR REPLACE VIEW, so the old view is dropped first. Otherwise the
        // CREATE below fails on a database that already has it.
        db.execSQL("DROP VIEW IF EXISTS `item_wear_totals`")
        // Example: initial_wear_count 3, two logs with this item_id and one log of an outfit
        // containing the item give total_wears 6.
        db.execSQL(
            """
            CREATE VIEW `item_wear_totals` AS SELECT
                        i.id AS item_id,
                        i.initial_wear_count
                          + (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id)
                          + (
                              SELECT COUNT(*) FROM wear_logs wl
                              INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
                              WHERE oi.item_id = i.id
                            ) AS total_wears
                    FROM items i
            """.trimIndent(),
        )
    }
}
