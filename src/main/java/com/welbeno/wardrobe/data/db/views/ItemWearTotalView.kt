/*
 * Defines a Room view giving each item's lifetime wear total: its initial_wear_count, plus wear
 * logs naming it directly, plus wear logs of outfits containing it.
 */
package com.welbeno.wardrobe.data.db.views

import androidx.room.ColumnInfo
import androidx.room.DatabaseView

/** Lebenszeit-Gesamtnutzung je Kleidungsstück. */
@DatabaseView(
    viewName = "item_wear_totals",
    // Muss exakt der View aus MIGRATION_4_5 entsprechen.
    value = """SELECT
            i.id AS item_id,
            i.initial_wear_count
              + (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id)
              + (
                  SELECT COUNT(*) FROM wear_logs wl
                  INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
                  WHERE oi.item_id = i.id
                ) AS total_wears
        FROM items i""",
)
/**
 * Example: initial count 2, one direct log and one outfit log give total_wears 4.
 */
data class ItemWearTotalView(
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "total_wears") val totalWears: Int,
)
