/*
 * Writes one ItemEntity as a new row in items. createQuery supplies the fifteen-column INSERT, and
 * bind fills its placeholders in the same column order, so the two must stay aligned.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.ItemEntity

internal class ItemInsertionAdapter(
  db: RoomDatabase,
) : EntityInsertionAdapter<ItemEntity>(db) {
  /**
   * OR ABORT makes a conflict, such as an existing id, throw and undo this statement, so an insert
   * never replaces a row.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `items` (`id`,`category_id`,`image_path`,`original_image_path`,`purchase_price_cents`,`currency`,`purchase_date`,`color_code`,`notes`,`is_archived`,`initial_wear_count`,`initial_last_worn_date`,`created_at`,`updated_at`,`sort_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SupportSQLiteStatement, entity: ItemEntity) {
    statement.bindString(1, entity.id)
    statement.bindString(2, entity.categoryId)
    statement.bindString(3, entity.imagePath)
    val _tmpOriginalImagePath: String? = entity.originalImagePath
    // Absent optional fields bind SQL NULL rather than a string, which matches the isNull checks
    // used when reading.
    if (_tmpOriginalImagePath == null) {
      statement.bindNull(4)
    } else {
      statement.bindString(4, _tmpOriginalImagePath)
    }
    // Int values widen to Long because the statement binds whole numbers only as Long.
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
    // Booleans are stored as 1 or 0, which the readers turn back with != 0.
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
  }
}
