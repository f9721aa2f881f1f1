/*
 * Stores and reads rows of the wear_logs table through Room, where each row has a date, an
 * optional item id, an optional outfit id and a creation time. Writes are suspend calls that run
 * inside a write transaction. Reads come in two forms: one-shot suspend queries, and Flows that
 * Room runs again whenever a watched table changes. The three delete statements are shared per
 * instance, and each call must acquire one and release it. Dates are bound as strings, so BETWEEN,
 * >= and ORDER BY date follow text order, which matches calendar order for a fixed-width form such
 * as yyyy-MM-dd.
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
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Every instance builds one insertion adapter and three shared delete statements, once, in init.
 * All later calls on the instance reuse them.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class WearLogDao_Impl(
  __db: RoomDatabase,
) : WearLogDao {
  /**
   * The same database handles transactions, cursor queries and the table-change tracking that
   * drives the Flows.
   */
  private val __db: RoomDatabase

  /**
   * INSERT OR ABORT makes a constraint conflict, such as a duplicate key, throw out of insert. The
   * surrounding transaction then ends without being marked successful, so nothing is committed.
   */
  private val __insertionAdapterOfWearLogEntity: EntityInsertionAdapter<WearLogEntity>

  /**
   * A SharedSQLiteStatement reuses one compiled statement while it is free and compiles a fresh
   * one if it is already in use. Because of this, each acquire must be paired with a release.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfRemoveItemFromDate: SharedSQLiteStatement

  private val __preparedStmtOfRemoveOutfitFromDate: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfWearLogEntity = object : EntityInsertionAdapter<WearLogEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `wear_logs` (`id`,`date`,`item_id`,`outfit_id`,`created_at`) VALUES (?,?,?,?,?)"

      // Bind positions 1 to 5 follow the column order in createQuery, so reordering one without
      // the other writes values into the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement, entity: WearLogEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.date)
        // The nullable ids go through bindNull when absent. For example, a log that names only an
        // outfit binds NULL at 3 and the outfit id at 4.
        val _tmpItemId: String? = entity.itemId
        if (_tmpItemId == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpItemId)
        }
        val _tmpOutfitId: String? = entity.outfitId
        if (_tmpOutfitId == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpOutfitId)
        }
        statement.bindLong(5, entity.createdAt)
      }
    }
    // Takes a single id argument, so it removes at most the rows that carry that id.
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM wear_logs WHERE id = ?"
    }
    this.__preparedStmtOfRemoveItemFromDate = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM wear_logs WHERE date = ? AND item_id = ?"
    }
    this.__preparedStmtOfRemoveOutfitFromDate = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM wear_logs WHERE date = ? AND outfit_id = ?"
    }
  }

  /**
   * Passing true makes Room run the block on its transaction executor. setTransactionSuccessful is
   * reached only if the insert did not throw, so a failed insert is rolled back by endTransaction.
   */
  public override suspend fun insert(wearLog: WearLogEntity): Unit = CoroutinesRoom.execute(__db,
      true, Callable<Unit> {
    __db.beginTransaction()
    try {
      __insertionAdapterOfWearLogEntity.insert(wearLog)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  })

  public override suspend fun deleteById(id: String): Unit = CoroutinesRoom.execute(__db, true,
      Callable<Unit> {
    // The statement is acquired and bound before the outer try. The outer finally then returns it
    // to the shared slot even if the delete throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // The affected-row count is discarded. Deleting an id that does not exist simply changes
        // zero rows and raises no error.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt)
    }
  })

  public override suspend fun removeItemFromDate(date: String, itemId: String): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    // Arguments are bound in placeholder order: the date at 1, then the item id at 2.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRemoveItemFromDate.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, date)
    _argIndex = 2
    _stmt.bindString(_argIndex, itemId)
    try {
      __db.beginTransaction()
      try {
        // This removes only logs whose item_id equals the id. Logs that reach the item through an
        // outfit are left in place.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRemoveItemFromDate.release(_stmt)
    }
  })

  public override suspend fun removeOutfitFromDate(date: String, outfitId: String): Unit =
      CoroutinesRoom.execute(__db, true, Callable<Unit> {
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRemoveOutfitFromDate.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, date)
    _argIndex = 2
    _stmt.bindString(_argIndex, outfitId)
    try {
      __db.beginTransaction()
      try {
        // This matches only outfit_id on that date. Logs with the same outfit on other dates stay.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRemoveOutfitFromDate.release(_stmt)
    }
  })

  /**
   * Rows come out in creation-time order within the day. Rows with equal created_at have no
   * defined order between them.
   */
  public override fun observeForDate(date: String): Flow<List<WearLogEntity>> {
    val _sql: String = "SELECT * FROM wear_logs WHERE date = ? ORDER BY created_at ASC"
    // The query object comes from Room's pool with one argument slot and is bound once here, not
    // on each emission.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, date)
    // With wear_logs as the only watched table, any write to it triggers a fresh run and emission,
    // even a write to a different date.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs"), object :
        Callable<List<WearLogEntity>> {
      public override fun call(): List<WearLogEntity> {
        // The bound query runs with no cancellation signal, and every re-run reads the same bound
        // date.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name on each run, and a missing column throws
          // instead of reading the wrong index.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date")
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfOutfitId: Int = getColumnIndexOrThrow(_cursor, "outfit_id")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          // The list is presized to the row count. An empty result gives an empty list, never
          // null.
          val _result: MutableList<WearLogEntity> = ArrayList<WearLogEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: WearLogEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfDate)
            // item_id and outfit_id are checked with isNull, so a missing reference becomes a
            // Kotlin null.
            val _tmpItemId: String?
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            }
            val _tmpOutfitId: String?
            if (_cursor.isNull(_cursorIndexOfOutfitId)) {
              _tmpOutfitId = null
            } else {
              _tmpOutfitId = _cursor.getString(_cursorIndexOfOutfitId)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            _item = WearLogEntity(_tmpId,_tmpDate,_tmpItemId,_tmpOutfitId,_tmpCreatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed after each run. The bound statement must survive for the
          // next change-triggered run.
          _cursor.close()
        }
      }

      // The query stays bound for every re-run of the flow and is released with the callable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * There is no ORDER BY here, so row order is whatever SQLite returns, unlike observeForDate,
   * which sorts by created_at.
   */
  public override suspend fun findForDate(date: String): List<WearLogEntity> {
    val _sql: String = "SELECT * FROM wear_logs WHERE date = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, date)
    // The signal lets cancelling the calling coroutine interrupt a query that is still running.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, Callable<List<WearLogEntity>>
        {
      val _cursor: Cursor = query(__db, _statement, false, null)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
        val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date")
        val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
        val _cursorIndexOfOutfitId: Int = getColumnIndexOrThrow(_cursor, "outfit_id")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
        val _result: MutableList<WearLogEntity> = ArrayList<WearLogEntity>(_cursor.getCount())
        while (_cursor.moveToNext()) {
          val _item: WearLogEntity
          val _tmpId: String
          _tmpId = _cursor.getString(_cursorIndexOfId)
          val _tmpDate: String
          _tmpDate = _cursor.getString(_cursorIndexOfDate)
          val _tmpItemId: String?
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
          }
          val _tmpOutfitId: String?
          if (_cursor.isNull(_cursorIndexOfOutfitId)) {
            _tmpOutfitId = null
          } else {
            _tmpOutfitId = _cursor.getString(_cursorIndexOfOutfitId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
          _item =
              WearLogEntity(_tmpId,_tmpDate,_tmpItemId,_tmpOutfitId,_tmpCreatedAt)
          _result.add(_item)
        }
        return@Callable _result
      } finally {
        _cursor.close()
        // This one-shot read returns its query object to the pool right after the single use.
        _statement.release()
      }
    })
  }

  /**
   * BETWEEN includes both ends. If startDate sorts after endDate as text, the result is an empty
   * list.
   */
  public override fun observeBetween(startDate: String, endDate: String): Flow<List<WearLogEntity>>
      {
    val _sql: String = """
        SELECT * FROM wear_logs
        WHERE date BETWEEN ? AND ?
        ORDER BY date ASC, created_at ASC
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // startDate fills the lower bound and endDate the upper, matching the order of the two
    // placeholders.
    _statement.bindString(_argIndex, startDate)
    _argIndex = 2
    _statement.bindString(_argIndex, endDate)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs"), object :
        Callable<List<WearLogEntity>> {
      public override fun call(): List<WearLogEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date")
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfOutfitId: Int = getColumnIndexOrThrow(_cursor, "outfit_id")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _result: MutableList<WearLogEntity> = ArrayList<WearLogEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: WearLogEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpDate: String
            _tmpDate = _cursor.getString(_cursorIndexOfDate)
            val _tmpItemId: String?
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            }
            val _tmpOutfitId: String?
            if (_cursor.isNull(_cursorIndexOfOutfitId)) {
              _tmpOutfitId = null
            } else {
              _tmpOutfitId = _cursor.getString(_cursorIndexOfOutfitId)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            _item = WearLogEntity(_tmpId,_tmpDate,_tmpItemId,_tmpOutfitId,_tmpCreatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The query stays bound for every re-run of the flow and is released with the callable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * DISTINCT folds duplicates, so a day with three logs appears once. The result lists each day in
   * range that has at least one log.
   */
  public override fun observeDatesWithLogs(startDate: String, endDate: String): Flow<List<String>>
      {
    val _sql: String = """
        SELECT DISTINCT date FROM wear_logs
        WHERE date BETWEEN ? AND ?
        ORDER BY date ASC
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, startDate)
    _argIndex = 2
    _statement.bindString(_argIndex, endDate)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs"), object :
        Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            // The query selects a single column, so it is read by position 0.
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The query stays bound for every re-run of the flow and is released with the callable.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * The LEFT JOIN keeps logs whose outfit has no outfit_items rows, so direct item logs still
   * match. For example, if item X is logged alone on day A and worn in outfit O containing X on
   * day B, both A and B are emitted. DISTINCT collapses a day that matches in both ways.
   */
  public override fun observeItemWornDates(
    itemId: String,
    startDate: String,
    endDate: String,
  ): Flow<List<String>> {
    val _sql: String = """
        SELECT DISTINCT w.date FROM wear_logs w
        LEFT JOIN outfit_items oi ON oi.outfit_id = w.outfit_id
        WHERE (w.item_id = ? OR oi.item_id = ?) AND w.date BETWEEN ? AND ?
        ORDER BY w.date
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, itemId)
    _argIndex = 2
    // The item id fills two placeholders, once for the direct match and once for the match through
    // outfit_items.
    _statement.bindString(_argIndex, itemId)
    _argIndex = 3
    _statement.bindString(_argIndex, startDate)
    _argIndex = 4
    _statement.bindString(_argIndex, endDate)
    // Watching outfit_items as well means that adding an item to an outfit or removing one can
    // change the emitted dates without any wear log being written.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs", "outfit_items"), object :
        Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            _item = _cursor.getString(0)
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
   * Only logs that name the outfit directly count. Its dates are distinct and ascending within the
   * inclusive range.
   */
  public override fun observeOutfitWornDates(
    outfitId: String,
    startDate: String,
    endDate: String,
  ): Flow<List<String>> {
    val _sql: String = """
        SELECT DISTINCT date FROM wear_logs
        WHERE outfit_id = ? AND date BETWEEN ? AND ?
        ORDER BY date
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, outfitId)
    _argIndex = 2
    _statement.bindString(_argIndex, startDate)
    _argIndex = 3
    _statement.bindString(_argIndex, endDate)
    // Only wear_logs is watched, because this query reads no other table.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs"), object :
        Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            _item = _cursor.getString(0)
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
   * Every log counts once, whether it names an item or an outfit. Months with no log are absent.
   */
  public override fun observeMonthlyWearCounts(since: String): Flow<List<MonthlyWearRow>> {
    // substr(date, 1, 7) keeps the first seven characters, turning yyyy-MM-dd into yyyy-MM, so
    // rows group by month. The since bound is inclusive and compared as text.
    val _sql: String = """
        SELECT substr(date, 1, 7) AS month, COUNT(*) AS wearCount FROM wear_logs
        WHERE date >= ? GROUP BY month ORDER BY month
        """
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, since)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("wear_logs"), object :
        Callable<List<MonthlyWearRow>> {
      public override fun call(): List<MonthlyWearRow> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // The indices are fixed at 0 and 1 to match the order of month and wearCount in the
          // SELECT list, instead of being looked up by name.
          val _cursorIndexOfMonth: Int = 0
          val _cursorIndexOfWearCount: Int = 1
          val _result: MutableList<MonthlyWearRow> = ArrayList<MonthlyWearRow>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: MonthlyWearRow
            val _tmpMonth: String
            _tmpMonth = _cursor.getString(_cursorIndexOfMonth)
            val _tmpWearCount: Int
            // COUNT(*) is read as an Int for each month group.
            _tmpWearCount = _cursor.getInt(_cursorIndexOfWearCount)
            _item = MonthlyWearRow(_tmpMonth,_tmpWearCount)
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
   * The list is empty because no custom type converters are needed: every column maps to String or
   * Long directly.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
