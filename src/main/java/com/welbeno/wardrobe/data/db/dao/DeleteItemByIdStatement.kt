/*
 * Holds the reusable delete statement for items, with its one placeholder bound to the id.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteItemByIdStatement(
  db: RoomDatabase,
) : SharedSQLiteStatement(db) {
  public override fun createQuery(): String = "DELETE FROM items WHERE id = ?"
}
