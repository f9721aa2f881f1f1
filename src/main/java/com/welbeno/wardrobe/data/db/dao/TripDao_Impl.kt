/*
 * Reads and writes trips and their packing entries through Room. Trip rows are inserted, updated
 * and deleted by id. Trip_items rows point at a referenced row through ref_id and ref_type, and
 * are added, removed and marked packed by their full three-part key. Each write binds into an
 * adapter or reusable statement built in init and commits in its own transaction. Reads either run
 * once through CoroutinesRoom.execute or return Flows that Room re-runs when the trips or
 * trip_items table changes. Dates are kept as text and timestamps as Long.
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
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for the trips and trip_items tables. A trip item is keyed on trip_id, ref_id and
 * ref_type together; deleting a trip removes its items (ON DELETE CASCADE).
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION")
public class TripDao_Impl(
  __db: RoomDatabase,
) : TripDao {
  /**
   * The database that every adapter and statement below is bound to, and that opens and ends each
   * transaction.
   */
  private val __db: RoomDatabase

  /**
   * OR ABORT means inserting a trip whose id already exists throws instead of replacing the row,
   * unlike the category inserts.
   */
  private val __insertionAdapterOfTripEntity: EntityInsertionAdapter<TripEntity>

  /**
   * Built once in init and used by insertTripItem.
   */
  private val __insertionAdapterOfTripItemEntity: EntityInsertionAdapter<TripItemEntity>

  /**
   * Used only by updateTrip; it matches the row by the entity's id.
   */
  private val __updateAdapterOfTripEntity: EntityDeletionOrUpdateAdapter<TripEntity>

  /**
   * Reused by deleteTripById; each call acquires it and releases it in finally.
   */
  private val __preparedStmtOfDeleteTripById: SharedSQLiteStatement

  /**
   * Reused by removeTripItem under the same acquire/release rule.
   */
  private val __preparedStmtOfRemoveTripItem: SharedSQLiteStatement

  /**
   * Reused by setPacked under the same acquire/release rule.
   */
  private val __preparedStmtOfSetPacked: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfTripEntity = object : EntityInsertionAdapter<TripEntity>(__db) {
      // The column order here fixes bind indices 1 to 8 below.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `trips` (`id`,`name`,`start_date`,`end_date`,`cover_image_path`,`notes`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: TripEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        // Both dates are bound as non-null text; observeAll orders trips by comparing these
        // strings.
        statement.bindString(3, entity.startDate)
        statement.bindString(4, entity.endDate)
        val _tmpCoverImagePath: String? = entity.coverImagePath
        if (_tmpCoverImagePath == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpCoverImagePath)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpNotes)
        }
        // The timestamps are stored exactly as the entity carries them; nothing in this DAO sets
        // them.
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
      }
    }
    // OR ABORT: adding a row whose three-column key exists throws a constraint error.
    this.__insertionAdapterOfTripItemEntity = object : EntityInsertionAdapter<TripItemEntity>(__db)
        {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `trip_items` (`trip_id`,`ref_id`,`ref_type`,`is_packed`) VALUES (?,?,?,?)"

      // Binds the three key parts, all non-null, and then the packed flag.
      protected override fun bind(statement: SupportSQLiteStatement, entity: TripItemEntity) {
        statement.bindString(1, entity.tripId)
        statement.bindString(2, entity.refId)
        statement.bindString(3, entity.refType)
        // Stored as 1 or 0; observeItemsForTrip reads any nonzero value as packed.
        val _tmp: Int = if (entity.isPacked) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
    this.__updateAdapterOfTripEntity = object : EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      // Because id is both set and matched, the update never changes a trip's id. A constraint
      // clash aborts the statement and rolls back the transaction.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `trips` SET `id` = ?,`name` = ?,`start_date` = ?,`end_date` = ?,`cover_image_path` = ?,`notes` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: TripEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.startDate)
        statement.bindString(4, entity.endDate)
        val _tmpCoverImagePath: String? = entity.coverImagePath
        if (_tmpCoverImagePath == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpCoverImagePath)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmpNotes)
        }
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        // Index 9 is the WHERE key; an unknown id updates zero rows without error.
        statement.bindString(9, entity.id)
      }
    }
    this.__preparedStmtOfDeleteTripById = object : SharedSQLiteStatement(__db) {
      // One placeholder, bound per call in deleteTripById.
      public override fun createQuery(): String = "DELETE FROM trips WHERE id = ?"
    }
    this.__preparedStmtOfRemoveTripItem = object : SharedSQLiteStatement(__db) {
      // All three key parts must match, so rows with the same trip and ref_id but another ref_type
      // stay.
      public override fun createQuery(): String =
          "DELETE FROM trip_items WHERE trip_id = ? AND ref_id = ? AND ref_type = ?"
    }
    this.__preparedStmtOfSetPacked = object : SharedSQLiteStatement(__db) {
      // Placeholder 1 is the flag and placeholders 2 to 4 the key; setPacked binds them in that
      // order.
      public override fun createQuery(): String =
          "UPDATE trip_items SET is_packed = ? WHERE trip_id = ? AND ref_id = ? AND ref_type = ?"
    }
  }

  /**
   * Runs on Room's transaction executor. A duplicate id throws a constraint exception from this
   * suspend call, and nothing is written.
   */
  public override suspend fun insertTrip(trip: TripEntity): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfTripEntity.insert(trip)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Replaces every column of the matching trip, createdAt included, so callers must pass a
   * complete entity.
   */
  public override suspend fun updateTrip(trip: TripEntity): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfTripEntity.handle(trip)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Adding the same trip, ref_id and ref_type twice throws, and the existing row, with its packed
   * flag, stays unchanged.
   */
  public override suspend fun insertTripItem(tripItem: TripItemEntity): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfTripItemEntity.insert(tripItem)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The statement is acquired and bound first; the outer finally releases it even if the delete
   * fails.
   */
  public override suspend fun deleteTripById(id: String): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteTripById.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          // An unknown id deletes zero rows and is not an error.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteTripById.release(_stmt)
      }
    }
  })

  /**
   * Removes at most one row, since the three columns form the key; a missing row is not an error.
   */
  public override suspend fun removeTripItem(tripId: String, refId: String, refType: String): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfRemoveTripItem.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, tripId)
      _argIndex = 2
      _stmt.bindString(_argIndex, refId)
      _argIndex = 3
      _stmt.bindString(_argIndex, refType)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfRemoveTripItem.release(_stmt)
      }
    }
  })

  /**
   * Changes only the flag of an existing entry; if the entry does not exist, nothing is created
   * and nothing is thrown.
   */
  public override suspend fun setPacked(tripId: String, refId: String, refType: String,
      isPacked: Boolean): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSetPacked.acquire()
      var _argIndex: Int = 1
      // The flag is converted to 1 or 0 before binding, matching the insert adapter.
      val _tmp: Int = if (isPacked) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindString(_argIndex, tripId)
      _argIndex = 3
      _stmt.bindString(_argIndex, refId)
      _argIndex = 4
      _stmt.bindString(_argIndex, refType)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfSetPacked.release(_stmt)
      }
    }
  })

  /**
   * Newest trip first by start_date; ISO dates sort as text.
   */
  public override fun observeAll(): Flow<List<TripEntity>> {
    // DESC on text puts the later start_date string first. Trips with equal start dates come back
    // in no fixed order, since there is no second sort key.
    val _sql: String = "SELECT * FROM trips ORDER BY start_date DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The Flow watches only the "trips" table, so changes to trip_items do not re-emit this list.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("trips"), object :
        Callable<List<TripEntity>> {
      public override fun call(): List<TripEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfStartDate: Int = getColumnIndexOrThrow(_cursor, "start_date")
          val _cursorIndexOfEndDate: Int = getColumnIndexOrThrow(_cursor, "end_date")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          // getCount presizes the list; no trips gives an empty list, never null.
          val _result: MutableList<TripEntity> = ArrayList<TripEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TripEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpStartDate: String
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate)
            val _tmpEndDate: String
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _item = TripEntity(_tmpId, _tmpName, _tmpStartDate, _tmpEndDate, _tmpCoverImagePath,
                _tmpNotes, _tmpCreatedAt, _tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The query must outlive each call because the Flow re-runs it on every change; it is
      // released only when this object is finalized.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits null while no trip has this id, for example after deleteTripById. It emits the trip
   * again if one is later inserted under that id.
   */
  public override fun observeTripById(id: String): Flow<TripEntity?> {
    val _sql: String = "SELECT * FROM trips WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // Keyed on the whole trips table, so a change to any trip re-runs this query, not just a
    // change to this one.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("trips"), object : Callable<TripEntity?> {
      public override fun call(): TripEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfStartDate: Int = getColumnIndexOrThrow(_cursor, "start_date")
          val _cursorIndexOfEndDate: Int = getColumnIndexOrThrow(_cursor, "end_date")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: TripEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpStartDate: String
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate)
            val _tmpEndDate: String
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = TripEntity(_tmpId, _tmpName, _tmpStartDate, _tmpEndDate, _tmpCoverImagePath,
                _tmpNotes, _tmpCreatedAt, _tmpUpdatedAt)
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
   * The one-shot form of observeTripById: the same query, run once with a cancellation signal.
   * Returns null when the trip is missing.
   */
  public override suspend fun findTripById(id: String): TripEntity? {
    val _sql: String = "SELECT * FROM trips WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<TripEntity?> {
      public override fun call(): TripEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfStartDate: Int = getColumnIndexOrThrow(_cursor, "start_date")
          val _cursorIndexOfEndDate: Int = getColumnIndexOrThrow(_cursor, "end_date")
          val _cursorIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_cursor, "cover_image_path")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _result: TripEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpStartDate: String
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate)
            val _tmpEndDate: String
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate)
            val _tmpCoverImagePath: String?
            if (_cursor.isNull(_cursorIndexOfCoverImagePath)) {
              _tmpCoverImagePath = null
            } else {
              _tmpCoverImagePath = _cursor.getString(_cursorIndexOfCoverImagePath)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            _result = TripEntity(_tmpId, _tmpName, _tmpStartDate, _tmpEndDate, _tmpCoverImagePath,
                _tmpNotes, _tmpCreatedAt, _tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // The query runs once, so it is released here.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns one trip's entries in no set order, since the query has no ORDER BY. An unknown trip
   * id gives an empty list.
   */
  public override fun observeItemsForTrip(tripId: String): Flow<List<TripItemEntity>> {
    val _sql: String = "SELECT * FROM trip_items WHERE trip_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, tripId)
    // The Flow watches only "trip_items", so insertTripItem, removeTripItem and setPacked re-emit
    // the list, while updating the trip itself does not.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("trip_items"), object :
        Callable<List<TripItemEntity>> {
      public override fun call(): List<TripItemEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfTripId: Int = getColumnIndexOrThrow(_cursor, "trip_id")
          val _cursorIndexOfRefId: Int = getColumnIndexOrThrow(_cursor, "ref_id")
          val _cursorIndexOfRefType: Int = getColumnIndexOrThrow(_cursor, "ref_type")
          val _cursorIndexOfIsPacked: Int = getColumnIndexOrThrow(_cursor, "is_packed")
          val _result: MutableList<TripItemEntity> = ArrayList<TripItemEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TripItemEntity
            val _tmpTripId: String
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId)
            val _tmpRefId: String
            _tmpRefId = _cursor.getString(_cursorIndexOfRefId)
            val _tmpRefType: String
            _tmpRefType = _cursor.getString(_cursorIndexOfRefType)
            val _tmpIsPacked: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsPacked)
            // Any nonzero value reads as packed.
            _tmpIsPacked = _tmp != 0
            _item = TripItemEntity(_tmpTripId, _tmpRefId, _tmpRefType, _tmpIsPacked)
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
   * Reports that this DAO needs no type converters.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
