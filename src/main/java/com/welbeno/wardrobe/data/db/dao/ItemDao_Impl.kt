/*
 * Implements ItemDao on a RoomDatabase. Writes go through three statement helpers built once in
 * init. Reads run SQL against items and, for wear figures, also against wear_logs, outfit_items
 * and the item_wear_totals view. Suspend methods run once through CoroutinesRoom.execute, and each
 * write sits in its own transaction. Observe methods return Flows from CoroutinesRoom.createFlow
 * that re-run their query whenever Room reports a change to one of the listed tables. Each read
 * binds its arguments into a pooled RoomSQLiteQuery and maps the cursor by column index into
 * entities or row classes. One-shot reads return the query to the pool in finally, while Flows
 * return it only when their callable is finalized.
 */
package com.welbeno.wardrobe.data.db.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Every helper below is built against the same RoomDatabase passed in here, so all statements,
 * queries and transactions of one instance run on that database.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION", "DEPRECATION", "OVERRIDE_DEPRECATION"])
public class ItemDao_Impl(
  __db: RoomDatabase,
) : ItemDao {
  /**
   * The database every query and transaction in this class runs on; its invalidation tracking is
   * also what makes the Flows re-emit.
   */
  private val __db: RoomDatabase

  /**
   * Binds all fifteen item columns into one INSERT OR ABORT statement; used only by insert.
   */
  private val __insertionAdapterOfItemEntity: EntityInsertionAdapter<ItemEntity>

  /**
   * Runs the whole-row UPDATE keyed on id; used only by update.
   */
  private val __updateAdapterOfItemEntity: EntityDeletionOrUpdateAdapter<ItemEntity>

  /**
   * Keeps the compiled delete-by-id statement so repeated deletes can reuse it instead of
   * compiling the SQL again each time.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement
  /**
   * The three helpers only hold the database here; as SharedSQLiteStatement subclasses they
   * compile their SQL when first acquired, not at construction.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfItemEntity = ItemInsertionAdapter(__db)
    this.__updateAdapterOfItemEntity = ItemUpdateAdapter(__db)
    this.__preparedStmtOfDeleteById = DeleteItemByIdStatement(__db)
  }

  /**
   * Runs on Room's write path with inTransaction true and also opens an explicit transaction. The
   * insert therefore either commits whole or is rolled back when the adapter throws, for example
   * when OR ABORT rejects a duplicate id.
   */
  public override suspend fun insert(item: ItemEntity): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call(): Unit {
      // beginTransaction must come before the insert and endTransaction must sit in finally; if
      // setTransactionSuccessful has not run by then, endTransaction rolls the work back, so a
      // thrown insert leaves no partial row.
      __db.beginTransaction()
      try {
        __insertionAdapterOfItemEntity.insert(item)
        // Reached only when the insert returned normally; marking success here is what lets
        // endTransaction commit.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Overwrites every column of the row whose id equals item.id. If no such row exists, the UPDATE
   * touches nothing and the call still returns normally, because the affected-row count from
   * handle is discarded.
   */
  public override suspend fun update(item: ItemEntity): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call(): Unit {
      __db.beginTransaction()
      try {
        // handle binds the entity, including its id a second time for the WHERE clause, and
        // executes the update inside this transaction.
        __updateAdapterOfItemEntity.handle(item)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Deletes the rows whose id equals the given id; an id that matches nothing is not an error and
   * leaves the table unchanged.
   */
  public override suspend fun deleteById(id: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call(): Unit {
      // acquire reserves the shared statement, and the outer finally must always call release; if
      // it did not, later deletes would find the statement still in use and compile a fresh one
      // every time.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      // Placeholders are 1-based, and index 1 is the only ? in the delete SQL.
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          // Runs inside the transaction, so the delete commits only after
          // setTransactionSuccessful; a throw here is rolled back by the inner finally.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        // Release sits in the outer finally, after the transaction has ended, so the statement is
        // handed back even when the delete or the transaction calls throw.
        __preparedStmtOfDeleteById.release(_stmt)
      }
    }
  })

  /**
   * Returns the item mapped from the first row of SELECT * for this id, or null when none matches;
   * the pooled query is released in the callable's finally, so it is used exactly once.
   */
  public override suspend fun findById(id: String): ItemEntity? {
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    // acquire takes a query from Room's shared pool sized for one argument; it must be released
    // once after use, which the finally block below does.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // The signal lets Room abort the read if the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ItemEntity?> {
      public override fun call(): ItemEntity? {
        // maybeCopy is false, so the cursor is read directly rather than first copied into memory.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Columns are looked up by name because SELECT * leaves their order to the table
          // definition; a missing column throws here, so a schema that drops or renames one fails
          // before any row is read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int = getColumnIndexOrThrow(_cursor,
              "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int = getColumnIndexOrThrow(_cursor,
              "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor, "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int = getColumnIndexOrThrow(_cursor,
              "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int = getColumnIndexOrThrow(_cursor,
              "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          // Only the first row is mapped; any further rows carrying the same id are ignored.
          val _result: ItemEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            // The four optional text columns (original_image_path, purchase_date, notes,
            // initial_last_worn_date) are tested with isNull and mapped to Kotlin null; the other
            // text columns are read straight into non-null String values.
            val _tmpOriginalImagePath: String?
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath)
            }
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpCurrency: String
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
            val _tmpPurchaseDate: String?
            if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
              _tmpPurchaseDate = null
            } else {
              _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate)
            }
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            // is_archived is stored as an integer; any non-zero value maps to true, so 1 becomes
            // true and 0 becomes false.
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp != 0
            val _tmpInitialWearCount: Int
            _tmpInitialWearCount = _cursor.getInt(_cursorIndexOfInitialWearCount)
            val _tmpInitialLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfInitialLastWornDate)) {
              _tmpInitialLastWornDate = null
            } else {
              _tmpInitialLastWornDate = _cursor.getString(_cursorIndexOfInitialLastWornDate)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            // Arguments are positional and must follow the ItemEntity constructor order; swapping
            // two values of the same type, such as imagePath and categoryId, would compile and
            // quietly mis-map.
            _result = ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
          } else {
            // An empty cursor means no item has this id, which callers receive as null.
            _result = null
          }
          return _result
        } finally {
          // The cursor is closed and the query returned to the pool even when mapping throws, so a
          // failed read leaks neither.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Uses the same query and mapping as findById, but as a Flow. It emits the current row, or null
   * once the row is gone, each time the items table changes.
   */
  public override fun observeById(id: String): Flow<ItemEntity?> {
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // items is the only table watched, so changes elsewhere never re-run this query; the statement
    // bound above is reused on every re-run.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object : Callable<ItemEntity?>
        {
      public override fun call(): ItemEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int = getColumnIndexOrThrow(_cursor,
              "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int = getColumnIndexOrThrow(_cursor,
              "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor, "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int = getColumnIndexOrThrow(_cursor,
              "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int = getColumnIndexOrThrow(_cursor,
              "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: ItemEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpOriginalImagePath: String?
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath)
            }
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpCurrency: String
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
            val _tmpPurchaseDate: String?
            if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
              _tmpPurchaseDate = null
            } else {
              _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate)
            }
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp != 0
            val _tmpInitialWearCount: Int
            _tmpInitialWearCount = _cursor.getInt(_cursorIndexOfInitialWearCount)
            val _tmpInitialLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfInitialLastWornDate)) {
              _tmpInitialLastWornDate = null
            } else {
              _tmpInitialLastWornDate = _cursor.getString(_cursorIndexOfInitialLastWornDate)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _result = ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The bound query is shared by every re-run of call, so it goes back to the pool only when
      // this callable is garbage-collected, not after each emission.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits the unarchived items, newest created_at first, and queries again on every change to
   * items; rows with equal created_at come back in no guaranteed order.
   */
  public override fun observeActive(): Flow<List<ItemEntity>> {
    val _sql: String = """
        SELECT * FROM items
        WHERE is_archived = 0
        ORDER BY created_at DESC
        """
    // No arguments are acquired because this SQL has no placeholders.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Passing false means each re-run reads outside a transaction; the Flow emits a fresh list per
    // change.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object :
        Callable<List<ItemEntity>> {
      public override fun call(): List<ItemEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int = getColumnIndexOrThrow(_cursor,
              "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int = getColumnIndexOrThrow(_cursor,
              "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor, "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int = getColumnIndexOrThrow(_cursor,
              "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int = getColumnIndexOrThrow(_cursor,
              "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          // getCount presizes the list to the number of rows, so adding never has to grow it.
          val _result: MutableList<ItemEntity> = ArrayList<ItemEntity>(_cursor.getCount())
          // moveToNext starts before the first row, so an empty result skips the loop and emits an
          // empty list, never null.
          while (_cursor.moveToNext()) {
            val _item: ItemEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpOriginalImagePath: String?
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath)
            }
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpCurrency: String
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
            val _tmpPurchaseDate: String?
            if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
              _tmpPurchaseDate = null
            } else {
              _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate)
            }
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp != 0
            val _tmpInitialWearCount: Int
            _tmpInitialWearCount = _cursor.getInt(_cursorIndexOfInitialWearCount)
            val _tmpInitialLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfInitialLastWornDate)) {
              _tmpInitialLastWornDate = null
            } else {
              _tmpInitialLastWornDate = _cursor.getString(_cursorIndexOfInitialLastWornDate)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            // Each row follows the same nullable and Boolean rules as findById.
            _item =
                ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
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
   * Every item, archived ones included, newest created_at first.
   */
  public override fun observeAll(): Flow<List<ItemEntity>> {
    val _sql: String = "SELECT * FROM items ORDER BY created_at DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object :
        Callable<List<ItemEntity>> {
      public override fun call(): List<ItemEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int = getColumnIndexOrThrow(_cursor,
              "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int = getColumnIndexOrThrow(_cursor,
              "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor, "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int = getColumnIndexOrThrow(_cursor,
              "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int = getColumnIndexOrThrow(_cursor,
              "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: MutableList<ItemEntity> = ArrayList<ItemEntity>(_cursor.getCount())
          // The mapping matches observeActive; only the WHERE clause, and so which rows arrive,
          // differs.
          while (_cursor.moveToNext()) {
            val _item: ItemEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpOriginalImagePath: String?
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath)
            }
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpCurrency: String
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
            val _tmpPurchaseDate: String?
            if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
              _tmpPurchaseDate = null
            } else {
              _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate)
            }
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp != 0
            val _tmpInitialWearCount: Int
            _tmpInitialWearCount = _cursor.getInt(_cursorIndexOfInitialWearCount)
            val _tmpInitialLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfInitialLastWornDate)) {
              _tmpInitialLastWornDate = null
            } else {
              _tmpInitialLastWornDate = _cursor.getString(_cursorIndexOfInitialLastWornDate)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item =
                ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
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
   * Emits the unarchived items of one category, newest first; a category with no such items gives
   * an empty list.
   */
  public override fun observeByCategory(categoryId: String): Flow<List<ItemEntity>> {
    val _sql: String = """
        SELECT * FROM items
        WHERE category_id = ? AND is_archived = 0
        ORDER BY created_at DESC
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // categoryId fills the single ? once, before the Flow is built, so every re-run queries the
    // same category.
    _statement.bindString(_argIndex, categoryId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object :
        Callable<List<ItemEntity>> {
      public override fun call(): List<ItemEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int = getColumnIndexOrThrow(_cursor,
              "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int = getColumnIndexOrThrow(_cursor,
              "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor, "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int = getColumnIndexOrThrow(_cursor,
              "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int = getColumnIndexOrThrow(_cursor,
              "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _result: MutableList<ItemEntity> = ArrayList<ItemEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpOriginalImagePath: String?
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath)
            }
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpCurrency: String
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency)
            val _tmpPurchaseDate: String?
            if (_cursor.isNull(_cursorIndexOfPurchaseDate)) {
              _tmpPurchaseDate = null
            } else {
              _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate)
            }
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpIsArchived: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp != 0
            val _tmpInitialWearCount: Int
            _tmpInitialWearCount = _cursor.getInt(_cursorIndexOfInitialWearCount)
            val _tmpInitialLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfInitialLastWornDate)) {
              _tmpInitialLastWornDate = null
            } else {
              _tmpInitialLastWornDate = _cursor.getString(_cursorIndexOfInitialLastWornDate)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            _item =
                ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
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
   * Counts the unarchived items in one category and re-emits on each items change; archived items
   * are left out, unlike in countByCategoryIncludingArchived.
   */
  public override fun observeCountByCategory(categoryId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM items WHERE category_id = ? AND is_archived = 0"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, categoryId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // COUNT(*) returns one row even when nothing matches, so that row holds the count; the 0
          // branch only covers an empty cursor.
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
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
   * One-shot count for a category that includes archived items; for example, 3 active plus 2
   * archived gives 5.
   */
  public override suspend fun countByCategoryIncludingArchived(categoryId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM items WHERE category_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, categoryId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          // Released right after the single read, since this query is never run again.
          _statement.release()
        }
      }
    })
  }

  /**
   * Builds a map from category_id to count over every item, archived ones included, as the SQL has
   * no is_archived filter. Categories with no items are absent from the map rather than mapped to
   * 0.
   */
  public override fun observeItemCountsByCategory(): Flow<Map<String, Int>> {
    val _sql: String = """
        SELECT category_id, COUNT(*) AS item_count
        FROM items
        GROUP BY category_id
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object : Callable<Map<String,
        Int>> {
      public override fun call(): Map<String, Int> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _columnIndexOfItemCount: Int = getColumnIndexOrThrow(_cursor, "item_count")
          // A LinkedHashMap keeps the categories in the order the cursor returns them.
          val _result: MutableMap<String, Int> = LinkedHashMap<String, Int>()
          while (_cursor.moveToNext()) {
            val _key: String
            _key = _cursor.getString(_columnIndexOfCategoryId)
            val _value: Int
            // A NULL count stops the read with an IllegalStateException rather than putting a null
            // into a map of non-null Int values.
            if (_cursor.isNull(_columnIndexOfItemCount)) {
              error("The column(s) of the map value object of type 'Int' are NULL but the map's value type argument expect it to be NON-NULL")
            }
            _value = _cursor.getInt(_columnIndexOfItemCount)
            // If a category_id came back twice, the first count would be kept; GROUP BY yields
            // each category_id once.
            if (!_result.containsKey(_key)) {
              _result.put(_key, _value)
            }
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
   * Counts unarchived items across all categories and re-runs on every change to items.
   */
  public override fun observeTotalCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM items WHERE is_archived = 0"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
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
   * Sums purchase_price_cents over the unarchived items; the Long? type holds totals beyond the
   * Int range.
   */
  public override fun observeTotalValueCents(): Flow<Long?> {
    val _sql: String = "SELECT SUM(purchase_price_cents) FROM items WHERE is_archived = 0"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object : Callable<Long?> {
      public override fun call(): Long? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Long?
          if (_cursor.moveToFirst()) {
            // SUM over no rows gives NULL in SQLite, so with no unarchived items the Flow emits
            // null rather than 0.
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              _result = _cursor.getLong(0)
            }
          } else {
            _result = null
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
   * Emits the total price of the unarchived items divided by their total wears, as a Double in
   * cents. It emits null when there are no such items or none of them has been worn.
   */
  public override fun observeOverallCostPerWearCents(): Flow<Double?> {
    // Each item's wears are its initial_wear_count plus its own wear_logs plus the logs of outfits
    // that contain it. Example: two items at 4000 and 6000 cents with 3 and 7 wears give 10000 /
    // 10 = 1000.0. Multiplying by 1.0 forces real division, so 10000 cents over 3 wears gives
    // 3333.33… rather than 3333.
    val _sql: String = """
        SELECT CASE
            WHEN totalWears IS NULL OR totalWears = 0 THEN NULL
            ELSE (totalCost * 1.0) / totalWears
        END AS cpw
        FROM (
            SELECT
                SUM(items.purchase_price_cents) AS totalCost,
                SUM(
                    items.initial_wear_count
                  + (SELECT COUNT(*) FROM wear_logs WHERE wear_logs.item_id = items.id)
                  + (
                      SELECT COUNT(*) FROM wear_logs wl
                      INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
                      WHERE oi.item_id = items.id
                    )
                ) AS totalWears
            FROM items
            WHERE items.is_archived = 0
        )
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Every table the SQL reads is watched, so logging a wear or changing an outfit's items also
    // re-emits, not only edits to items.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs", "outfit_items", "items"),
        object : Callable<Double?> {
      public override fun call(): Double? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Double?
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              // getDouble keeps the fractional cents that the division produced.
              _result = _cursor.getDouble(0)
            }
          } else {
            _result = null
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
   * Emits one row per color_code among the unarchived items, most frequent first, with ties
   * ordered by code ascending; counts c 3, a 3, b 1 come out as a, c, b.
   */
  public override fun observePrimaryColorDistribution(): Flow<List<ColorDistributionRow>> {
    val _sql: String = """
        SELECT color_code AS colorCode, COUNT(*) AS itemCount
        FROM items
        WHERE is_archived = 0
        GROUP BY color_code
        ORDER BY itemCount DESC, colorCode ASC
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items"), object :
        Callable<List<ColorDistributionRow>> {
      public override fun call(): List<ColorDistributionRow> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Indexes are fixed at 0 and 1 to match the order of the SELECT list, so reordering the
          // selected columns would mis-map them.
          val _cursorIndexOfColorCode: Int = 0
          val _cursorIndexOfItemCount: Int = 1
          val _result: MutableList<ColorDistributionRow> =
              ArrayList<ColorDistributionRow>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ColorDistributionRow
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpItemCount: Int
            _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount)
            _item = ColorDistributionRow(_tmpColorCode,_tmpItemCount)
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
   * Returns one item's lifetime wears: its initial_wear_count plus its direct logs plus the logs
   * of outfits that contain it.
   */
  public override suspend fun countWears(itemId: String): Int {
    // COALESCE turns a missing item into 0 initial wears, so an unknown id yields only the two log
    // counts. Example: 2 initial wears, 4 direct logs and 3 outfit logs give 9. A log that names
    // the item directly and also names an outfit holding it is counted in both terms.
    val _sql: String = """
        SELECT
            COALESCE((SELECT initial_wear_count FROM items WHERE id = ?), 0)
          + (SELECT COUNT(*) FROM wear_logs WHERE item_id = ?)
          + (
              SELECT COUNT(*) FROM wear_logs wl
              INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
              WHERE oi.item_id = ?
            )
        """
    // The SQL has three placeholders, so the same itemId is bound at positions 1, 2 and 3.
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    _argIndex = 2
    _statement.bindString(_argIndex, itemId)
    _argIndex = 3
    _statement.bindString(_argIndex, itemId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns the purchase price divided by lifetime wears, counted as in countWears, or null when
   * the total is 0 wears.
   */
  public override suspend fun costPerWearCents(itemId: String): Double? {
    // Example: 5000 cents over 2 initial, 3 direct and 5 outfit wears gives 5000 / 10 = 500.0. An
    // unknown id gives a NULL price and 0 wears, so the CASE yields NULL.
    val _sql: String = """
        SELECT CASE
            WHEN totalWears = 0 THEN NULL
            ELSE (price * 1.0) / totalWears
        END
        FROM (
            SELECT
                (SELECT purchase_price_cents FROM items WHERE id = ?) AS price,
                COALESCE((SELECT initial_wear_count FROM items WHERE id = ?), 0)
              + (SELECT COUNT(*) FROM wear_logs WHERE item_id = ?)
              + (
                  SELECT COUNT(*) FROM wear_logs wl
                  INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
                  WHERE oi.item_id = ?
                ) AS totalWears
        )
        """
    // All four placeholders take the same itemId, in the order price, initial wears, direct logs,
    // outfit logs.
    val _statement: RoomSQLiteQuery = acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    _argIndex = 2
    _statement.bindString(_argIndex, itemId)
    _argIndex = 3
    _statement.bindString(_argIndex, itemId)
    _argIndex = 4
    _statement.bindString(_argIndex, itemId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Double?> {
      public override fun call(): Double? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Double?
          if (_cursor.moveToFirst()) {
            // A NULL from the CASE, meaning zero wears or a missing price, reaches the caller as
            // null.
            if (_cursor.isNull(0)) {
              _result = null
            } else {
              _result = _cursor.getDouble(0)
            }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Lifetime wears come from the item_wear_totals view, so they count the same way as
   * countWears. Archived items are left out.
   */
  public override fun observeItemsWithWearStats(): Flow<List<ItemWithWearStatsRow>> {
    // The INNER JOIN drops any item that has no row in item_wear_totals.
    val _sql: String = """
        SELECT i.id AS id, i.image_path AS imagePath, i.category_id AS categoryId,
        i.color_code AS colorCode, i.purchase_price_cents AS purchasePriceCents,
        t.total_wears AS totalWears
        FROM items i
        INNER JOIN item_wear_totals t ON t.item_id = i.id
        WHERE i.is_archived = 0
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The view is watched alongside items, so a change Room reports for either of them re-runs the
    // join.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items", "item_wear_totals"), object :
        Callable<List<ItemWithWearStatsRow>> {
      public override fun call(): List<ItemWithWearStatsRow> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Positions follow the SELECT list: id, imagePath, categoryId, colorCode,
          // purchasePriceCents, totalWears; reordering that list requires changing these numbers.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfImagePath: Int = 1
          val _cursorIndexOfCategoryId: Int = 2
          val _cursorIndexOfColorCode: Int = 3
          val _cursorIndexOfPurchasePriceCents: Int = 4
          val _cursorIndexOfTotalWears: Int = 5
          val _result: MutableList<ItemWithWearStatsRow> =
              ArrayList<ItemWithWearStatsRow>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemWithWearStatsRow
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpPurchasePriceCents: Int
            _tmpPurchasePriceCents = _cursor.getInt(_cursorIndexOfPurchasePriceCents)
            val _tmpTotalWears: Int
            _tmpTotalWears = _cursor.getInt(_cursorIndexOfTotalWears)
            _item = ItemWithWearStatsRow(_tmpId,_tmpImagePath,_tmpCategoryId,_tmpColorCode,_tmpPurchasePriceCents,_tmpTotalWears)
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
   * Wears in the period count the item's own logs and the logs of outfits holding it, dated on or
   * after since (both bound to the same value). The last worn date is the latest of those logs and
   * initial_last_worn_date; MAX over the '' stand-ins gives '' when all are missing, which NULLIF
   * turns back into null.
   */
  public override fun observeItemsWornInPeriod(since: String): Flow<List<ItemPeriodWearRow>> {
    val _sql: String = """
        SELECT i.id AS id, i.image_path AS imagePath, i.category_id AS categoryId,
        i.color_code AS colorCode, i.purchase_price_cents AS priceCents,
        t.total_wears AS lifetimeWears,
        (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id AND wl.date >= ?)
        + (SELECT COUNT(*) FROM wear_logs wl INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
           WHERE oi.item_id = i.id AND wl.date >= ?) AS wearsInPeriod,
        NULLIF(MAX(
            COALESCE((SELECT MAX(wl.date) FROM wear_logs wl WHERE wl.item_id = i.id), ''),
            COALESCE((SELECT MAX(wl.date) FROM wear_logs wl INNER JOIN outfit_items oi
                      ON oi.outfit_id = wl.outfit_id WHERE oi.item_id = i.id), ''),
            COALESCE(i.initial_last_worn_date, '')), '') AS lastWornDate
        FROM items i
        INNER JOIN item_wear_totals t ON t.item_id = i.id
        WHERE i.is_archived = 0
        """
    // Both ? are compared with >= against wear_logs.date, so since has to use the same string form
    // as the stored dates for the cut-off to hold.
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, since)
    _argIndex = 2
    _statement.bindString(_argIndex, since)
    // All four sources that the SQL reads are watched, so a new wear log or a change to an
    // outfit's items re-emits the period figures.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("items", "item_wear_totals", "wear_logs",
        "outfit_items"), object : Callable<List<ItemPeriodWearRow>> {
      public override fun call(): List<ItemPeriodWearRow> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // These fixed positions mirror the SELECT list; lastWornDate at 7 is the only column
          // read as nullable.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfImagePath: Int = 1
          val _cursorIndexOfCategoryId: Int = 2
          val _cursorIndexOfColorCode: Int = 3
          val _cursorIndexOfPriceCents: Int = 4
          val _cursorIndexOfLifetimeWears: Int = 5
          val _cursorIndexOfWearsInPeriod: Int = 6
          val _cursorIndexOfLastWornDate: Int = 7
          val _result: MutableList<ItemPeriodWearRow> =
              ArrayList<ItemPeriodWearRow>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ItemPeriodWearRow
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpImagePath: String
            _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath)
            val _tmpCategoryId: String
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            val _tmpColorCode: String
            _tmpColorCode = _cursor.getString(_cursorIndexOfColorCode)
            val _tmpPriceCents: Int
            _tmpPriceCents = _cursor.getInt(_cursorIndexOfPriceCents)
            val _tmpLifetimeWears: Int
            _tmpLifetimeWears = _cursor.getInt(_cursorIndexOfLifetimeWears)
            val _tmpWearsInPeriod: Int
            _tmpWearsInPeriod = _cursor.getInt(_cursorIndexOfWearsInPeriod)
            val _tmpLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfLastWornDate)) {
              _tmpLastWornDate = null
            } else {
              _tmpLastWornDate = _cursor.getString(_cursorIndexOfLastWornDate)
            }
            _item = ItemPeriodWearRow(_tmpId,_tmpImagePath,_tmpCategoryId,_tmpColorCode,_tmpPriceCents,_tmpLifetimeWears,_tmpWearsInPeriod,_tmpLastWornDate)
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
   * Reports that this DAO needs no type converters, because every column maps directly to a
   * String, Int, Long or Boolean.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
