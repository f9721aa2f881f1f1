/*
 * Rewrites every column of an existing items row from an ItemEntity, matching the row by the
 * entity's id. createQuery and bind must keep the same placeholder order.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.ItemEntity

/**
 * The SET list mirrors the insert column order, and a 16th placeholder binds the WHERE id.
 */
internal class ItemUpdateAdapter(
  db: RoomDatabase,
) : EntityDeletionOrUpdateAdapter<ItemEntity>(db) {
  /**
   * OR ABORT makes a constraint failure throw and undo the statement. Because id is set to the
   * same value it is matched on, the key never changes, so this path cannot move an item to
   * another id.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `items` SET `id` = ?,`category_id` = ?,`image_path` = ?,`original_image_path` = ?,`purchase_price_cents` = ?,`currency` = ?,`purchase_date` = ?,`color_code` = ?,`notes` = ?,`is_archived` = ?,`initial_wear_count` = ?,`initial_last_worn_date` = ?,`created_at` = ?,`updated_at` = ?,`sort_order` = ? WHERE `id` = ?"

  protected override fun bind(statement: SupportSQLiteStatement, entity: ItemEntity) {
    // Positions 1 to 15 are bound exactly as in ItemInsertionAdapter, with NULL for absent
    // optional fields.
    statement.bindString(1, entity.id)
    statement.bindString(2, entity.categoryId)
    statement.bindString(3, entity.imagePath)
    val _tmpOriginalImagePath: String? = entity.originalImagePath
    if (_tmpOriginalImagePath == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, _tmpOriginalImagePath)
    }
    statement.bindLong(5, entity.purchasePriceCents.toLong())
    statement.bindString(6, entity.currency)
    val _tmpPurchaseDate: String? = entity.purchaseDate
    if (_tmpPurchaseDate == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, _tmpPurchaseDate)
    }
    statement.bindString(8, entity.colorCode)
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(9)
    } else {
      statement.bindString(9, _tmpNotes)
    }
    // isArchived is written as 1 or 0, as on insert.
    val _tmp: Int = if (entity.isArchived) 1 else 0
    statement.bindLong(10, _tmp.toLong())
    statement.bindLong(11, entity.initialWearCount.toLong())
    val _tmpInitialLastWornDate: String? = entity.initialLastWornDate
    if (_tmpInitialLastWornDate == null) {
      statement.bindNull(12)
    } else {
      statement.bindString(12, _tmpInitialLastWornDate)
    }
    statement.bindLong(13, entity.createdAt)
    statement.bindLong(14, entity.updatedAt)
    statement.bindLong(15, entity.sortOrder.toLong())
    // Position 16 is the WHERE id; an entity whose id has no row updates nothing and raises no
    // error.
    statement.bindString(16, entity.id)
  }
}
