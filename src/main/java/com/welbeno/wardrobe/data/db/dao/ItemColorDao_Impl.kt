/*
 * Stores and reads the ordered color codes attached to items in the item_colors table, with one
 * row per item and color carrying a sort_order. Writes go through insertAll, which inserts or
 * replaces a batch, and clearForItem, which deletes every row for one item; replaceForItem runs
 * the interface's default body inside one transaction. findForItem reads once and returns. The
 * observe methods return Flows that run their query again whenever item_colors is invalidated. All
 * methods share one RoomDatabase, one insertion adapter and one cached delete statement, which is
 * acquired and released around each use.
 */
package com.welbeno.wardrobe.data.db.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.withTransaction
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.ItemColorEntity
import java.util.concurrent.Callable
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ItemColorDao_Impl(
  __db: RoomDatabase,
) : ItemColorDao {
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so a row that collides with an existing one on a primary key or unique
   * constraint replaces that row instead of failing the batch.
   */
  private val __insertionAdapterOfItemColorEntity: EntityInsertionAdapter<ItemColorEntity>

  /**
   * A single compiled DELETE is shared across calls, so every acquire must be paired with a
   * release, as clearForItem does in its outer finally.
   */
  private val __preparedStmtOfClearForItem: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfItemColorEntity = object : EntityInsertionAdapter<ItemColorEntity>(__db)
        {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `item_colors` (`item_id`,`color_code`,`sort_order`) VALUES (?,?,?)"

      // The bind indices 1 to 3 must follow the column order written in createQuery; sortOrder is
      // widened to Long because SQLite binds integers as 64-bit values.
      public override fun bind(statement: SupportSQLiteStatement, entity: ItemColorEntity) {
        statement.bindString(1, entity.itemId)
        statement.bindString(2, entity.colorCode)
        statement.bindLong(3, entity.sortOrder.toLong())
      }
    }
    this.__preparedStmtOfClearForItem = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM item_colors WHERE item_id = ?"
    }
  }

  /**
   * The whole list is inserted inside one transaction, so an exception on any row rolls back the
   * rows already written; an empty list only begins and commits an empty transaction.
   */
  public override suspend fun insertAll(colors: List<ItemColorEntity>): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfItemColorEntity.insert(colors)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * withTransaction wraps every DAO call made by the interface's default body in one transaction,
   * so those calls commit together or roll back together if the body throws.
   */
  public override suspend fun replaceForItem(itemId: String, newColors: List<ItemColorEntity>): Unit =
      __db.withTransaction {
    super@ItemColorDao_Impl.replaceForItem(itemId, newColors)
  }

  public override suspend fun clearForItem(itemId: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The statement is acquired before the transaction begins and released in the outer finally,
      // so it goes back to the shared slot even when beginTransaction or the delete throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearForItem.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, itemId)
      try {
        __db.beginTransaction()
        try {
          // The affected-row count is discarded, so an itemId with no rows is not an error and the
          // transaction still commits.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearForItem.release(_stmt)
      }
    }
  })

  /**
   * Emits that item's colors in ascending sort_order, or an empty list for an itemId with no rows,
   * and emits again after each write to item_colors.
   */
  public override fun observeForItem(itemId: String): Flow<List<ItemColorEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM item_colors
        |        WHERE item_id = ?
        |        ORDER BY sort_order ASC
        |        
        """.trimMargin()
    // One query object serves every re-run of the Flow, so it is released in finalize rather than
    // after each call.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    // The false flag runs the read outside a transaction; the table array lists the tables whose
    // invalidation triggers a new emission.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("item_colors"), object : Callable<List<ItemColorEntity>> {
      public override fun call(): List<ItemColorEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          // The list is sized from the cursor's row count, so adding rows does not make it grow.
          val _result: MutableList<ItemColorEntity> = ArrayList<ItemColorEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemColorEntity
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item = ItemColorEntity(_tmpItemId,_tmpColorCode,_tmpSortOrder)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Runs when the Callable is garbage collected, which is the only point at which the shared
      // query object is released for this Flow.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun findForItem(itemId: String): List<ItemColorEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM item_colors
        |        WHERE item_id = ?
        |        ORDER BY sort_order ASC
        |        
        """.trimMargin()
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    // The signal lets cancelling the calling coroutine interrupt the running SQLite query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<ItemColorEntity>> {
      public override fun call(): List<ItemColorEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: MutableList<ItemColorEntity> = ArrayList<ItemColorEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemColorEntity
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item = ItemColorEntity(_tmpItemId,_tmpColorCode,_tmpSortOrder)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // A one-shot read runs its query only once, so the query object is released right after
          // the cursor instead of in finalize.
          _statement.release()
        }
      }
    })
  }

  /**
   * Builds the IN clause with one placeholder per id, so three ids give "IN (?,?,?)" bound to
   * indices 1, 2 and 3 in list order.
   */
  public override fun observeForItems(itemIds: List<String>): Flow<List<ItemColorEntity>> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("\n")
    _stringBuilder.append("        SELECT * FROM item_colors")
    _stringBuilder.append("\n")
    _stringBuilder.append("        WHERE item_id IN (")
    val _inputSize: Int = itemIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    _stringBuilder.append("\n")
    // Sorting by item_id first keeps each item's colors adjacent, and within an item they stay in
    // sort_order.
    _stringBuilder.append("        ORDER BY item_id ASC, sort_order ASC")
    _stringBuilder.append("\n")
    _stringBuilder.append("        ")
    val _sql: String = _stringBuilder.toString()
    // The argument count equals the list size because the query has no fixed parameters besides
    // the IN list.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: String in itemIds) {
      _statement.bindString(_argIndex, _item)
      _argIndex++
    }
    return CoroutinesRoom.createFlow(__db, false, arrayOf("item_colors"), object : Callable<List<ItemColorEntity>> {
      public override fun call(): List<ItemColorEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: MutableList<ItemColorEntity> = ArrayList<ItemColorEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item_1: ItemColorEntity
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item_1 = ItemColorEntity(_tmpItemId,_tmpColorCode,_tmpSortOrder)
            _result.add(_item_1)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits every color row of every item, sorted the same way as observeForItems, and binds no
   * arguments.
   */
  public override fun observeAll(): Flow<List<ItemColorEntity>> {
    val _sql: String = """
        |
        |        SELECT * FROM item_colors
        |        ORDER BY item_id ASC, sort_order ASC
        |        
        """.trimMargin()
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("item_colors"), object : Callable<List<ItemColorEntity>> {
      public override fun call(): List<ItemColorEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: MutableList<ItemColorEntity> = ArrayList<ItemColorEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemColorEntity
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item = ItemColorEntity(_tmpItemId,_tmpColorCode,_tmpSortOrder)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * The empty list means this DAO's columns need no type converters.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
