/*
 * Implements OutfitDao over one RoomDatabase, held in db. Writes use prebuilt insert and update
 * adapters or shared delete and update statements, each wrapped in a begin/commit/end transaction,
 * except replaceItemsForOutfit, which runs inside withTransaction. Reads map cursor rows into
 * OutfitEntity, OutfitItemEntity, ItemEntity, OutfitPeriodWearRow, counts and sums. The suspend
 * reads run once, then close their cursor and release their query. The Flow reads keep their bound
 * query, run it again whenever Room reports a write to one of the tables named for that flow, and
 * release the query only when the flow's callable is finalized.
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
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Every adapter and shared statement below is built against the database passed to the
 * constructor, so they all share its connection and transaction state with db.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName")
public class OutfitDao_Impl(
  __db: RoomDatabase,
) : OutfitDao {
  /**
   * Used by every method for transactions, cursor queries and flow invalidation; it is the same
   * database the adapters and statements were built on.
   */
  private val db: RoomDatabase

  /**
   * OR ABORT makes inserting an outfit whose id already exists fail with a constraint exception
   * instead of overwriting the stored row.
   */
  private val __insertionAdapterOfOutfitEntity: EntityInsertionAdapter<OutfitEntity>

  /**
   * OR REPLACE means a link row that clashes with an existing row on a unique or primary key
   * replaces it, so the new sort order, position and scale overwrite the old ones rather than
   * raising an error.
   */
  private val __insertionAdapterOfOutfitItemEntity: EntityInsertionAdapter<OutfitItemEntity>

  /**
   * Writes every column, including id, to the row whose id equals entity.id. An entity whose id is
   * not stored matches no row, changes nothing and raises no error.
   */
  private val __updateAdapterOfOutfitEntity: EntityDeletionOrUpdateAdapter<OutfitEntity>

  /**
   * Each SharedSQLiteStatement holds a compiled statement that a caller takes with acquire and
   * must give back with release; every method that uses one does so in a finally block.
   */
  private val __preparedStmtOfDeleteOutfitById: SharedSQLiteStatement

  private val __preparedStmtOfClearItemsForOutfit: SharedSQLiteStatement

  private val __preparedStmtOfRemoveItemFromOutfit: SharedSQLiteStatement

  /**
   * Also stamps updated_at, so changing a cover can move the outfit within observeAll's
   * newest-first order.
   */
  private val __preparedStmtOfSetCoverPath: SharedSQLiteStatement
  /**
   * Building the adapters only defines their SQL and binding; the statements are compiled when
   * first acquired, so constructing this DAO does not touch the database file.
   */
  init {
    this.db = __db
    this.__insertionAdapterOfOutfitEntity = object : EntityInsertionAdapter<OutfitEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `outfits` (`id`,`name`,`notes`,`category_id`,`created_at`,`updated_at`,`cover_path`) VALUES (?,?,?,?,?,?,?)"

      // Placeholders 1 to 7 follow the column list of the INSERT. notes, categoryId and coverPath
      // take an explicit bindNull when absent, because bindString accepts only a non-null String.
      protected override fun bind(statement: SupportSQLiteStatement, entity: OutfitEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpNotes)
        }
        val _tmpCategoryId: String? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpCategoryId)
        }
        // Both timestamps are bound as the raw Long values, with no unit conversion, so they are
        // read back unchanged by getLong.
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCoverPath)
        }
      }
    }
    this.__insertionAdapterOfOutfitItemEntity = object :
        EntityInsertionAdapter<OutfitItemEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `outfit_items` (`outfit_id`,`item_id`,`sort_order`,`pos_x`,`pos_y`,`scale`) VALUES (?,?,?,?,?,?)"

      // sortOrder is widened to Long. Each optional Float is widened to Double or bound as NULL,
      // so a missing position or scale is stored as NULL, not 0. For example, 0.1f is stored as
      // 0.10000000149011612, and getFloat reads it back as 0.1f.
      protected override fun bind(statement: SupportSQLiteStatement, entity: OutfitItemEntity) {
        statement.bindString(1, entity.outfitId)
        statement.bindString(2, entity.itemId)
        statement.bindLong(3, entity.sortOrder.toLong())
        val _tmpPosX: Float? = entity.posX
        if (_tmpPosX == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpPosX.toDouble())
        }
        val _tmpPosY: Float? = entity.posY
        if (_tmpPosY == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpPosY.toDouble())
        }
        val _tmpScale: Float? = entity.scale
        if (_tmpScale == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpScale.toDouble())
        }
      }
    }
    this.__updateAdapterOfOutfitEntity = object : EntityDeletionOrUpdateAdapter<OutfitEntity>(__db)
        {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `outfits` SET `id` = ?,`name` = ?,`notes` = ?,`category_id` = ?,`created_at` = ?,`updated_at` = ?,`cover_path` = ? WHERE `id` = ?"

      // The first seven placeholders match the insert's column order; placeholder 8 repeats
      // entity.id for the WHERE clause, so the id in the entity selects the row it rewrites.
      protected override fun bind(statement: SupportSQLiteStatement, entity: OutfitEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpNotes)
        }
        val _tmpCategoryId: String? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpCategoryId)
        }
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCoverPath)
        }
        statement.bindString(8, entity.id)
      }
    }
    this.__preparedStmtOfDeleteOutfitById = object : SharedSQLiteStatement(__db) {
      // Removes at most the rows with this id; an unknown id deletes nothing.
      public override fun createQuery(): String = "DELETE FROM outfits WHERE id = ?"
    }
    this.__preparedStmtOfClearItemsForOutfit = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM outfit_items WHERE outfit_id = ?"
    }
    this.__preparedStmtOfRemoveItemFromOutfit = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM outfit_items WHERE outfit_id = ? AND item_id = ?"
    }
    this.__preparedStmtOfSetCoverPath = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE outfits SET cover_path = ?, updated_at = ? WHERE id = ?"
    }
  }

  /**
   * The true flag runs the callable in Room's transaction context. If insert throws,
   * setTransactionSuccessful is skipped, endTransaction rolls back and the exception reaches the
   * caller with nothing written.
   */
  public override suspend fun insertOutfit(outfit: OutfitEntity): Unit = CoroutinesRoom.execute(db,
      true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        __insertionAdapterOfOutfitEntity.insert(outfit)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Same rollback rule as insertOutfit. Through OR REPLACE, a clashing link row is overwritten
   * rather than rejected.
   */
  public override suspend fun insertOutfitItem(outfitItem: OutfitItemEntity): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        __insertionAdapterOfOutfitItemEntity.insert(outfitItem)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * The whole list goes in one transaction, so one failing row rolls back every row of the call.
   * An empty list commits an empty transaction.
   */
  public override suspend fun insertOutfitItems(outfitItems: List<OutfitItemEntity>): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        __insertionAdapterOfOutfitItemEntity.insert(outfitItems)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * The row count returned by handle is dropped, so an update of a missing id looks the same to
   * the caller as a successful one.
   */
  public override suspend fun updateOutfit(outfit: OutfitEntity): Unit = CoroutinesRoom.execute(db,
      true, object : Callable<Unit> {
    public override fun call() {
      db.beginTransaction()
      try {
        __updateAdapterOfOutfitEntity.handle(outfit)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    }
  })

  /**
   * Runs the OutfitDao interface's own default body inside withTransaction, so calls it makes
   * through this DAO share one transaction. A failure anywhere in it rolls back the whole
   * replacement, and flows see only the committed result.
   */
  public override suspend fun replaceItemsForOutfit(outfitId: String, newItems: List<OutfitItemEntity>): Unit = db.withTransaction {
    super@OutfitDao_Impl.replaceItemsForOutfit(outfitId, newItems)
  }

  /**
   * Binds id before opening the transaction. The outer finally releases the statement whether the
   * delete commits or throws, and an unknown id deletes nothing without error.
   */
  public override suspend fun deleteOutfitById(id: String): Unit = CoroutinesRoom.execute(db, true,
      object : Callable<Unit> {
    public override fun call() {
      // Must be matched by release; until then, the same compiled statement is not handed to
      // another caller.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteOutfitById.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, id)
      try {
        db.beginTransaction()
        try {
          // The outfit's outfit_items and wear_logs rows go with it (ON DELETE CASCADE).
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteOutfitById.release(_stmt)
      }
    }
  })

  /**
   * Deletes every link row of the outfit but leaves the outfit row itself. After that,
   * observeItemsInOutfit emits an empty list and observeOutfitTotalCents emits 0.
   */
  public override suspend fun clearItemsForOutfit(outfitId: String): Unit = CoroutinesRoom.execute(db,
      true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearItemsForOutfit.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, outfitId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearItemsForOutfit.release(_stmt)
      }
    }
  })

  /**
   * Both ids must match for a row to be deleted; an unlinked pair changes nothing. Remaining rows
   * keep their sort_order, so removing order 1 from 0, 1, 2 leaves 0 and 2.
   */
  public override suspend fun removeItemFromOutfit(outfitId: String, itemId: String): Unit =
      CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfRemoveItemFromOutfit.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, outfitId)
      _argIndex = 2
      _stmt.bindString(_argIndex, itemId)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        __preparedStmtOfRemoveItemFromOutfit.release(_stmt)
      }
    }
  })

  /**
   * Changes only cover_path and updated_at; updatedAt comes from the caller, not from the clock.
   * An id with no row updates nothing.
   */
  public override suspend fun setCoverPath(
    id: String,
    coverPath: String?,
    updatedAt: Long,
  ): Unit = CoroutinesRoom.execute(db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSetCoverPath.acquire()
      var _argIndex: Int = 1
      // A null coverPath binds NULL, which clears the stored cover instead of leaving the old one.
      if (coverPath == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindString(_argIndex, coverPath)
      }
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindString(_argIndex, id)
      try {
        db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
      } finally {
        __preparedStmtOfSetCoverPath.release(_stmt)
      }
    }
  })

  /**
   * A one-shot read outside any transaction (false). It returns null when no row has this id.
   */
  public override suspend fun findOutfitById(id: String): OutfitEntity? {
    val _sql: String = "SELECT * FROM outfits WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<OutfitEntity?> {
      public override fun call(): OutfitEntity? {
        // Runs on the thread execute chose. The false flag asks query not to copy the cursor into
        // memory first, so the cursor must be closed here.
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Column indexes are resolved by name once, before the row is read.
          // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of these
          // columns.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _result: OutfitEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCategoryId: String?
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            _result = OutfitEntity(_tmpId,_tmpName,_tmpNotes,_tmpCategoryId,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverPath)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Closing the cursor and releasing the query in finally returns them even if mapping
          // throws; the query object must not be used after release.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Emits the current row first, then runs again on every write to the outfits table, including
   * writes to other outfits, so an equal value can be emitted more than once. Once the outfit is
   * deleted, it emits null.
   */
  public override fun observeOutfitById(id: String): Flow<OutfitEntity?> {
    val _sql: String = "SELECT * FROM outfits WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // Only the outfits table is observed, so link-row changes in outfit_items do not trigger a new
    // emission here.
    return CoroutinesRoom.createFlow(db, false, arrayOf("outfits"), object : Callable<OutfitEntity?>
        {
      public override fun call(): OutfitEntity? {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _result: OutfitEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCategoryId: String?
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            _result = OutfitEntity(_tmpId,_tmpName,_tmpNotes,_tmpCategoryId,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverPath)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The flow reruns this one bound query on every change, so it cannot be released after each
      // call. It is released only when the callable is garbage collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Newest-updated first, so updateOutfit and setCoverPath can reorder the list by changing
   * updated_at. Outfits with equal updated_at come back in no guaranteed order.
   */
  public override fun observeAll(): Flow<List<OutfitEntity>> {
    val _sql: String = "SELECT * FROM outfits ORDER BY updated_at DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(db, false, arrayOf("outfits"), object :
        Callable<List<OutfitEntity>> {
      public override fun call(): List<OutfitEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          // getCount sizes the list to the row count up front so adding rows never regrows it.
          val _result: MutableList<OutfitEntity> = ArrayList<OutfitEntity>(_cursor.getCount())
          // Starting before the first row, moveToNext visits every row once; an empty table yields
          // an empty list, never null.
          while (_cursor.moveToNext()) {
            val _item: OutfitEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpCategoryId: String?
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            _item = OutfitEntity(_tmpId,_tmpName,_tmpNotes,_tmpCategoryId,_tmpCreatedAt,_tmpUpdatedAt,_tmpCoverPath)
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
   * Rows of one outfit come out next to each other and in sort order. For example, links (B,1),
   * (A,1), (A,0) emit as (A,0), (A,1), (B,1).
   */
  public override fun observeAllOutfitItems(): Flow<List<OutfitItemEntity>> {
    val _sql: String = "SELECT * FROM outfit_items ORDER BY outfit_id ASC, sort_order ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(db, false, arrayOf("outfit_items"), object :
        Callable<List<OutfitItemEntity>> {
      public override fun call(): List<OutfitItemEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfOutfitId: Int = getColumnIndexOrThrow(_cursor, "outfit_id")
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfPosX: Int = getColumnIndexOrThrow(_cursor, "pos_x")
          val _cursorIndexOfPosY: Int = getColumnIndexOrThrow(_cursor, "pos_y")
          val _cursorIndexOfScale: Int = getColumnIndexOrThrow(_cursor, "scale")
          val _result: MutableList<OutfitItemEntity> = ArrayList<OutfitItemEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: OutfitItemEntity
            val _tmpOutfitId: String
            _tmpOutfitId = _cursor.getString(_cursorIndexOfOutfitId)
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpPosX: Float?
            if (_cursor.isNull(_cursorIndexOfPosX)) {
              _tmpPosX = null
            } else {
              // getFloat returns 0 for a NULL column, so the isNull check is what keeps an unset
              // position apart from a real 0.
              _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX)
            }
            val _tmpPosY: Float?
            if (_cursor.isNull(_cursorIndexOfPosY)) {
              _tmpPosY = null
            } else {
              _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY)
            }
            val _tmpScale: Float?
            if (_cursor.isNull(_cursorIndexOfScale)) {
              _tmpScale = null
            } else {
              _tmpScale = _cursor.getFloat(_cursorIndexOfScale)
            }
            _item = OutfitItemEntity(_tmpOutfitId,_tmpItemId,_tmpSortOrder,_tmpPosX,_tmpPosY,_tmpScale)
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

  public override fun observeItemsInOutfit(outfitId: String): Flow<List<ItemEntity>> {
    // trimMargin removes everything up to each leading '|', so SQLite receives plain multi-line
    // SQL.
    val _sql: String = """
        |
        |        SELECT i.* FROM items i
        |        INNER JOIN outfit_items oi ON oi.item_id = i.id
        |        WHERE oi.outfit_id = ?
        |        ORDER BY oi.sort_order ASC
        |        
        """.trimMargin()
    // One placeholder, the outfit id, bound once and reused on every re-run of the flow.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, outfitId)
    // Observes both joined tables, so editing an item's fields, as well as adding or removing a
    // link, re-emits the list.
    return CoroutinesRoom.createFlow(db, false, arrayOf("items", "outfit_items"), object :
        Callable<List<ItemEntity>> {
      public override fun call(): List<ItemEntity> {
        // The inner join drops link rows whose item_id matches no item, so this list can be
        // shorter than getOutfitItemRows for the same outfit.
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor,
              "category_id")
          val _cursorIndexOfImagePath: Int = getColumnIndexOrThrow(_cursor, "image_path")
          val _cursorIndexOfOriginalImagePath: Int =
              getColumnIndexOrThrow(_cursor, "original_image_path")
          val _cursorIndexOfPurchasePriceCents: Int =
              getColumnIndexOrThrow(_cursor, "purchase_price_cents")
          val _cursorIndexOfCurrency: Int = getColumnIndexOrThrow(_cursor, "currency")
          val _cursorIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_cursor,
              "purchase_date")
          val _cursorIndexOfColorCode: Int = getColumnIndexOrThrow(_cursor, "color_code")
          val _cursorIndexOfNotes: Int = getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfIsArchived: Int = getColumnIndexOrThrow(_cursor, "is_archived")
          val _cursorIndexOfInitialWearCount: Int =
              getColumnIndexOrThrow(_cursor, "initial_wear_count")
          val _cursorIndexOfInitialLastWornDate: Int =
              getColumnIndexOrThrow(_cursor, "initial_last_worn_date")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "created_at")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updated_at")
          // Because the query selects only i.*, this is the item's own sort_order, not the link's;
          // the link order is used only for the ORDER BY.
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
            // is_archived is stored as an integer; any non-zero value maps to true and 0 to false.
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
            _item = ItemEntity(_tmpId,_tmpCategoryId,_tmpImagePath,_tmpOriginalImagePath,_tmpPurchasePriceCents,_tmpCurrency,_tmpPurchaseDate,_tmpColorCode,_tmpNotes,_tmpIsArchived,_tmpInitialWearCount,_tmpInitialLastWornDate,_tmpCreatedAt,_tmpUpdatedAt,_tmpSortOrder)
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
   * A one-shot read of the raw link rows in sort order. Unlike observeItemsInOutfit, it returns
   * rows whose item no longer exists and keeps position and scale.
   */
  public override suspend fun getOutfitItemRows(outfitId: String): List<OutfitItemEntity> {
    val _sql: String = "SELECT * FROM outfit_items WHERE outfit_id = ? ORDER BY sort_order ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, outfitId)
    // Created here and handed to execute; the query call inside still passes null, so this signal
    // does not reach the cursor.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object :
        Callable<List<OutfitItemEntity>> {
      public override fun call(): List<OutfitItemEntity> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfOutfitId: Int = getColumnIndexOrThrow(_cursor, "outfit_id")
          val _cursorIndexOfItemId: Int = getColumnIndexOrThrow(_cursor, "item_id")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfPosX: Int = getColumnIndexOrThrow(_cursor, "pos_x")
          val _cursorIndexOfPosY: Int = getColumnIndexOrThrow(_cursor, "pos_y")
          val _cursorIndexOfScale: Int = getColumnIndexOrThrow(_cursor, "scale")
          val _result: MutableList<OutfitItemEntity> = ArrayList<OutfitItemEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: OutfitItemEntity
            val _tmpOutfitId: String
            _tmpOutfitId = _cursor.getString(_cursorIndexOfOutfitId)
            val _tmpItemId: String
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId)
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpPosX: Float?
            if (_cursor.isNull(_cursorIndexOfPosX)) {
              _tmpPosX = null
            } else {
              _tmpPosX = _cursor.getFloat(_cursorIndexOfPosX)
            }
            val _tmpPosY: Float?
            if (_cursor.isNull(_cursorIndexOfPosY)) {
              _tmpPosY = null
            } else {
              _tmpPosY = _cursor.getFloat(_cursorIndexOfPosY)
            }
            val _tmpScale: Float?
            if (_cursor.isNull(_cursorIndexOfScale)) {
              _tmpScale = null
            } else {
              _tmpScale = _cursor.getFloat(_cursorIndexOfScale)
            }
            _item = OutfitItemEntity(_tmpOutfitId,_tmpItemId,_tmpSortOrder,_tmpPosX,_tmpPosY,_tmpScale)
            _result.add(_item)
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
   * Sums the prices of the linked items. For example, items costing 1999 and 500 cents give 2499.
   * COALESCE turns the NULL sum of an outfit with no linked items into 0.
   */
  public override fun observeOutfitTotalCents(outfitId: String): Flow<Long> {
    val _sql: String = """
        |
        |        SELECT COALESCE(SUM(i.purchase_price_cents), 0)
        |        FROM items i
        |        INNER JOIN outfit_items oi ON oi.item_id = i.id
        |        WHERE oi.outfit_id = ?
        |        
        """.trimMargin()
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, outfitId)
    return CoroutinesRoom.createFlow(db, false, arrayOf("items", "outfit_items"), object :
        Callable<Long> {
      public override fun call(): Long {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _result: Long
          // An aggregate without GROUP BY always yields exactly one row, so the 0L branch only
          // covers a cursor with no rows. getLong reads the sum as 64 bits even though each price
          // is read elsewhere as Int.
          if (_cursor.moveToFirst()) {
            val _tmp: Long
            _tmp = _cursor.getLong(0)
            _result = _tmp
          } else {
            _result = 0L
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
   * COUNT(*) gives 0 for a category no outfit uses. Outfits whose category_id is NULL never match,
   * because the bound argument is non-null.
   */
  public override suspend fun countOutfitsByCategoryId(categoryId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM outfits WHERE category_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, categoryId)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // Like findOutfitById, the query is released in finally after this single run.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(db, _statement, false, null)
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
   * Categories with no outfits are absent from the map rather than mapped to 0, and outfits with
   * NULL category_id are left out by the WHERE clause.
   */
  public override fun observeOutfitCountsByCategory(): Flow<Map<String, Int>> {
    val _sql: String = """
        |
        |        SELECT category_id, COUNT(*) AS outfit_count
        |        FROM outfits
        |        WHERE category_id IS NOT NULL
        |        GROUP BY category_id
        |        
        """.trimMargin()
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(db, false, arrayOf("outfits"), object :
        Callable<Map<String, Int>> {
      public override fun call(): Map<String, Int> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          val _cursorIndexOfCategoryId: Int = getColumnIndexOrThrow(_cursor, "category_id")
          val _cursorIndexOfOutfitCount: Int = getColumnIndexOrThrow(_cursor,
              "outfit_count")
          // LinkedHashMap keeps keys in the order the grouped rows arrive; the SQL has no ORDER
          // BY, so that order is not defined by the query.
          val _result: MutableMap<String, Int> = LinkedHashMap<String, Int>()
          while (_cursor.moveToNext()) {
            val _key: String
            _key = _cursor.getString(_cursorIndexOfCategoryId)
            val _value: Int
            // error throws IllegalStateException, which ends the flow with that exception rather
            // than putting a null count in the map.
            if (_cursor.isNull(_cursorIndexOfOutfitCount)) {
              error("The column(s) of the map value object of type 'Int' are NULL but the map's value type argument expect it to be NON-NULL")
            } else {
              _value = _cursor.getInt(_cursorIndexOfOutfitCount)
            }
            // GROUP BY already yields one row per category, so the first value for a key is kept
            // and any later duplicate is ignored.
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
   * Each outfit counts the logs naming it directly; the last worn date looks at all its logs,
   * the period bound only at the count.
   */
  public override fun observeOutfitsWornInPeriod(since: String): Flow<List<OutfitPeriodWearRow>> {
    // Every outfit appears, including those never worn, which have wearsInPeriod 0 and a null
    // lastWornDate, and the rows come in no defined order. Dates are compared as stored text, so
    // the since bound follows time order only when the stored text sorts in time order. For
    // example, with three logs, one of them before since, wearsInPeriod is 2 while lastWornDate is
    // the latest of all three.
    val _sql: String = """
        SELECT o.id AS id, o.name AS name, o.cover_path AS coverPath, o.category_id AS categoryId,
        (SELECT COUNT(*) FROM wear_logs wl WHERE wl.outfit_id = o.id AND wl.date >= ?) AS wearsInPeriod,
        (SELECT MAX(wl.date) FROM wear_logs wl WHERE wl.outfit_id = o.id) AS lastWornDate
        FROM outfits o
        """
    // The raw string is sent with its indentation intact; SQLite ignores the extra whitespace.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, since)
    // wear_logs is observed alongside outfits, so logging a wear re-emits the counts and the last
    // worn date.
    return CoroutinesRoom.createFlow(db, false, arrayOf("outfits", "wear_logs"), object :
        Callable<List<OutfitPeriodWearRow>> {
      public override fun call(): List<OutfitPeriodWearRow> {
        val _cursor: Cursor = query(db, _statement, false, null)
        try {
          // Columns are read by fixed position rather than by name, so these indexes must follow
          // the SELECT order. Reordering or inserting a column in the SQL without changing them
          // would read the wrong fields.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfName: Int = 1
          val _cursorIndexOfCoverPath: Int = 2
          val _cursorIndexOfCategoryId: Int = 3
          val _cursorIndexOfWearsInPeriod: Int = 4
          val _cursorIndexOfLastWornDate: Int = 5
          val _result: MutableList<OutfitPeriodWearRow> =
              ArrayList<OutfitPeriodWearRow>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: OutfitPeriodWearRow
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            val _tmpCategoryId: String?
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId)
            }
            val _tmpWearsInPeriod: Int
            // COUNT never yields NULL, so the count is read without an isNull check.
            _tmpWearsInPeriod = _cursor.getInt(_cursorIndexOfWearsInPeriod)
            val _tmpLastWornDate: String?
            if (_cursor.isNull(_cursorIndexOfLastWornDate)) {
              _tmpLastWornDate = null
            } else {
              _tmpLastWornDate = _cursor.getString(_cursorIndexOfLastWornDate)
            }
            _item = OutfitPeriodWearRow(_tmpId,_tmpName,_tmpCoverPath,_tmpCategoryId,_tmpWearsInPeriod,_tmpLastWornDate)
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
   * Returns an empty list because every column here maps straight to String, Long, Int, Float or
   * Boolean, with no TypeConverter needed.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
