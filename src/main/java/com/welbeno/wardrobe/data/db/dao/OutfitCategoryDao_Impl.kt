/*
 * Stores, looks up and watches rows of outfit_categories for the app's outfit categories through
 * Room. Writes go either through entity adapters that bind every column or through shared
 * single-purpose statements, and each write runs inside a transaction on Room's coroutine
 * executor. Reads bind their arguments into a pooled RoomSQLiteQuery, map cursor rows into
 * OutfitCategoryEntity objects, and release the query when done. The two observe methods instead
 * keep their query for as long as the Flow lives and re-run it whenever the table changes.
 * seedDefaults and updateSortOrders run the interface's default bodies inside one withTransaction
 * block.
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
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Room DAO for the outfit_categories table. Every column is read and written in the same order:
 * id, name, icon_emoji, sort_order, is_active, is_custom, cover_path, icon_key.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION")
public class OutfitCategoryDao_Impl(
  __db: RoomDatabase,
) : OutfitCategoryDao {
  /**
   * Database handle used by all adapters, statements and queries below.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert. On a constraint violation such as a duplicate key, the INSERT OR ABORT
   * statement throws, so insert's transaction ends without being marked successful and nothing is
   * written.
   */
  private val __insertionAdapterOfOutfitCategoryEntity:
      EntityInsertionAdapter<OutfitCategoryEntity>

  /**
   * Used only by insertAll. INSERT OR REPLACE deletes a conflicting row and writes the new one, so
   * re-inserting an existing key overwrites it instead of failing.
   */
  private val __insertionAdapterOfOutfitCategoryEntity_1:
      EntityInsertionAdapter<OutfitCategoryEntity>

  /**
   * Used only by update. It matches the row by id and rewrites every column.
   */
  private val __updateAdapterOfOutfitCategoryEntity:
      EntityDeletionOrUpdateAdapter<OutfitCategoryEntity>

  /**
   * Shared statements are compiled once and handed out by acquire; each use must call release so
   * the next caller can reuse them.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfSetSortOrder: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfOutfitCategoryEntity = object :
        EntityInsertionAdapter<OutfitCategoryEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `outfit_categories` (`id`,`name`,`icon_emoji`,`sort_order`,`is_active`,`is_custom`,`cover_path`,`icon_key`) VALUES (?,?,?,?,?,?,?,?)"

      // Placeholders 1 to 8 follow the column list in createQuery, so reordering either side
      // without the other would store values in the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement,
          entity: OutfitCategoryEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpIconEmoji: String? = entity.iconEmoji
        if (_tmpIconEmoji == null) {
          // Nullable columns get an explicit bindNull, because the String overload cannot take
          // null.
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpIconEmoji)
        }
        statement.bindLong(4, entity.sortOrder.toLong())
        // Booleans are stored as 1 or 0. The read paths treat any nonzero value as true, and
        // observeActive filters on exactly 1.
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCustom) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCoverPath)
        }
        val _tmpIconKey: String? = entity.iconKey
        if (_tmpIconKey == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpIconKey)
        }
      }
    }
    this.__insertionAdapterOfOutfitCategoryEntity_1 = object :
        EntityInsertionAdapter<OutfitCategoryEntity>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `outfit_categories` (`id`,`name`,`icon_emoji`,`sort_order`,`is_active`,`is_custom`,`cover_path`,`icon_key`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement,
          entity: OutfitCategoryEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpIconEmoji: String? = entity.iconEmoji
        if (_tmpIconEmoji == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpIconEmoji)
        }
        statement.bindLong(4, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCustom) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCoverPath)
        }
        val _tmpIconKey: String? = entity.iconKey
        if (_tmpIconKey == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpIconKey)
        }
      }
    }
    this.__updateAdapterOfOutfitCategoryEntity = object :
        EntityDeletionOrUpdateAdapter<OutfitCategoryEntity>(__db) {
      // SET includes id = ? with the same value as the WHERE clause, so the key itself is never
      // changed by update. If no row has that id, nothing is written and no error is raised.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `outfit_categories` SET `id` = ?,`name` = ?,`icon_emoji` = ?,`sort_order` = ?,`is_active` = ?,`is_custom` = ?,`cover_path` = ?,`icon_key` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement,
          entity: OutfitCategoryEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpIconEmoji: String? = entity.iconEmoji
        if (_tmpIconEmoji == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpIconEmoji)
        }
        statement.bindLong(4, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCustom) 1 else 0
        statement.bindLong(6, _tmp_1.toLong())
        val _tmpCoverPath: String? = entity.coverPath
        if (_tmpCoverPath == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpCoverPath)
        }
        val _tmpIconKey: String? = entity.iconKey
        if (_tmpIconKey == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpIconKey)
        }
        // The ninth placeholder is the WHERE id, bound from the same entity field as placeholder
        // 1.
        statement.bindString(9, entity.id)
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM outfit_categories WHERE id = ?"
    }
    this.__preparedStmtOfSetSortOrder = object : SharedSQLiteStatement(__db) {
      // Parameter order is sort_order first, then id. setSortOrder binds them in that order.
      public override fun createQuery(): String =
          "UPDATE outfit_categories SET sort_order = ? WHERE id = ?"
    }
  }

  /**
   * Passing true to CoroutinesRoom.execute runs the callable on Room's transaction executor. The
   * explicit begin/end still matters: if the adapter throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the write back.
   */
  public override suspend fun insert(category: OutfitCategoryEntity): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfOutfitCategoryEntity.insert(category)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The whole list is written in one transaction, so a failure on any element leaves none of them
   * stored. An empty list commits an empty transaction. With OR REPLACE, two entries sharing a key
   * leave only the later one, e.g. [a:"Work", a:"Office"] ends as a single row named "Office".
   */
  public override suspend fun insertAll(categories: List<OutfitCategoryEntity>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfOutfitCategoryEntity_1.insert(categories)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * handle returns the number of rows changed, but that count is discarded here, so updating a
   * missing id silently does nothing.
   */
  public override suspend fun update(category: OutfitCategoryEntity): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfOutfitCategoryEntity.handle(category)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * The interface's default body runs inside withTransaction, so everything it writes commits
   * together or, if it throws, is rolled back together. Room's own begin/end calls made inside it
   * join this outer transaction instead of committing separately.
   */
  public override suspend fun seedDefaults(defaults: List<OutfitCategoryEntity>): Unit = __db.withTransaction {
    super@OutfitCategoryDao_Impl.seedDefaults(defaults)
  }

  /**
   * Same wrapping as seedDefaults: the default body's writes share one transaction, so a failure
   * partway through leaves no sort order partly renumbered.
   */
  public override suspend fun updateSortOrders(orderedIds: List<String>): Unit = __db.withTransaction {
    super@OutfitCategoryDao_Impl.updateSortOrders(orderedIds)
  }

  public override suspend fun deleteById(id: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The argument is bound before the try blocks. The outer finally still returns the statement
      // to the shared pool even if the delete or the transaction throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          // Deleting an id that does not exist affects zero rows and raises no error.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteById.release(_stmt)
      }
    }
  })

  public override suspend fun setSortOrder(id: String, sortOrder: Int): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSetSortOrder.acquire()
      var _argIndex: Int = 1
      // Index 1 is the new sort order and index 2 the id, matching "SET sort_order = ? WHERE id =
      // ?". Swapping them would match no row and change nothing, without any error.
      _stmt.bindLong(_argIndex, sortOrder.toLong())
      _argIndex = 2
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfSetSortOrder.release(_stmt)
      }
    }
  })

  public override suspend fun findById(id: String): OutfitCategoryEntity? {
    val _sql: String = "SELECT * FROM outfit_categories WHERE id = ?"
    // The query is taken from a pool sized for one argument and released in the finally below, so
    // each call acquires its own.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // The cancellation signal lets cancelling the calling coroutine abort the running SQLite
    // query.
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<OutfitCategoryEntity?> {
      public override fun call(): OutfitCategoryEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name because SELECT * returns the table's physical
          // order. A missing column throws instead of reading the wrong one.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfIconEmoji: Int = getColumnIndexOrThrow(_cursor, "icon_emoji")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "is_active")
          val _cursorIndexOfIsCustom: Int = getColumnIndexOrThrow(_cursor, "is_custom")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _cursorIndexOfIconKey: Int = getColumnIndexOrThrow(_cursor, "icon_key")
          val _result: OutfitCategoryEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpIconEmoji: String?
            if (_cursor.isNull(_cursorIndexOfIconEmoji)) {
              _tmpIconEmoji = null
            } else {
              _tmpIconEmoji = _cursor.getString(_cursorIndexOfIconEmoji)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpIsActive: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsActive)
            // Any nonzero stored value reads as true, e.g. 2 becomes true.
            _tmpIsActive = _tmp != 0
            val _tmpIsCustom: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustom)
            _tmpIsCustom = _tmp_1 != 0
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            val _tmpIconKey: String?
            if (_cursor.isNull(_cursorIndexOfIconKey)) {
              _tmpIconKey = null
            } else {
              _tmpIconKey = _cursor.getString(_cursorIndexOfIconKey)
            }
            // Constructor arguments are positional and must stay in the entity's parameter order.
            _result = OutfitCategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder,
                _tmpIsActive, _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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

  public override fun observeAll(): Flow<List<OutfitCategoryEntity>> {
    val _sql: String = "SELECT * FROM outfit_categories ORDER BY sort_order ASC, name ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The Flow watches the outfit_categories table and re-runs call after each write to it,
    // emitting a fresh list each time. Ties in sort_order fall back to name under SQLite's default
    // binary collation, so uppercase names sort before lowercase ones, e.g. "Zip" before "apple".
    return CoroutinesRoom.createFlow(__db, false, arrayOf("outfit_categories"), object :
        Callable<List<OutfitCategoryEntity>> {
      public override fun call(): List<OutfitCategoryEntity> {
        // The same _statement is reused for every emission, so it is not released here.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfIconEmoji: Int = getColumnIndexOrThrow(_cursor, "icon_emoji")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "is_active")
          val _cursorIndexOfIsCustom: Int = getColumnIndexOrThrow(_cursor, "is_custom")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _cursorIndexOfIconKey: Int = getColumnIndexOrThrow(_cursor, "icon_key")
          // The list is pre-sized to the cursor's row count to avoid regrowth.
          val _result: MutableList<OutfitCategoryEntity> = ArrayList<OutfitCategoryEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: OutfitCategoryEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpIconEmoji: String?
            if (_cursor.isNull(_cursorIndexOfIconEmoji)) {
              _tmpIconEmoji = null
            } else {
              _tmpIconEmoji = _cursor.getString(_cursorIndexOfIconEmoji)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpIsActive: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsActive)
            _tmpIsActive = _tmp != 0
            val _tmpIsCustom: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustom)
            _tmpIsCustom = _tmp_1 != 0
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            val _tmpIconKey: String?
            if (_cursor.isNull(_cursorIndexOfIconKey)) {
              _tmpIconKey = null
            } else {
              _tmpIconKey = _cursor.getString(_cursorIndexOfIconKey)
            }
            _item = OutfitCategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder,
                _tmpIsActive, _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The pooled query is released only when this callable is garbage collected, because the
      // Flow may query again at any time until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun observeActive(): Flow<List<OutfitCategoryEntity>> {
    // Only rows whose is_active is exactly 1 are returned, in the same order as observeAll.
    val _sql: String = "SELECT * FROM outfit_categories WHERE is_active = 1 ORDER BY sort_order ASC, name ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("outfit_categories"), object :
        Callable<List<OutfitCategoryEntity>> {
      public override fun call(): List<OutfitCategoryEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfIconEmoji: Int = getColumnIndexOrThrow(_cursor, "icon_emoji")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "is_active")
          val _cursorIndexOfIsCustom: Int = getColumnIndexOrThrow(_cursor, "is_custom")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _cursorIndexOfIconKey: Int = getColumnIndexOrThrow(_cursor, "icon_key")
          val _result: MutableList<OutfitCategoryEntity> = ArrayList<OutfitCategoryEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: OutfitCategoryEntity
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpIconEmoji: String?
            if (_cursor.isNull(_cursorIndexOfIconEmoji)) {
              _tmpIconEmoji = null
            } else {
              _tmpIconEmoji = _cursor.getString(_cursorIndexOfIconEmoji)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpIsActive: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsActive)
            _tmpIsActive = _tmp != 0
            val _tmpIsCustom: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustom)
            _tmpIsCustom = _tmp_1 != 0
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            val _tmpIconKey: String?
            if (_cursor.isNull(_cursorIndexOfIconKey)) {
              _tmpIconKey = null
            } else {
              _tmpIconKey = _cursor.getString(_cursorIndexOfIconKey)
            }
            _item = OutfitCategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder,
                _tmpIsActive, _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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
   * COUNT(*) with no GROUP BY always yields one row, so the else branch returning 0 is only a
   * fallback.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM outfit_categories"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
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
   * Finds a category whose name equals the given one ignoring letter case, optionally skipping one
   * id. SQLite's built-in LOWER folds only ASCII letters, so "Été" and "été" still differ. When
   * several rows match, LIMIT 1 returns one of them in no specified order.
   */
  public override suspend fun findByNameIgnoreCase(name: String, excludeId: String?):
      OutfitCategoryEntity? {
    // trimMargin strips the leading "|" markers; the leftover blank lines and spaces do not affect
    // the SQL.
    val _sql: String = """
        |
        |        SELECT * FROM outfit_categories
        |        WHERE LOWER(name) = LOWER(?)
        |          AND (? IS NULL OR id != ?)
        |        LIMIT 1
        |        
        """.trimMargin()
    // Three placeholders but only two inputs: excludeId fills both the IS NULL test and the id
    // comparison.
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, name)
    _argIndex = 2
    // With excludeId null, "? IS NULL" is true and no id is excluded. With excludeId "c1" and name
    // "work", a row c1 named "Work" is skipped while a row c2 named "WORK" is returned.
    if (excludeId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, excludeId)
    }
    _argIndex = 3
    if (excludeId == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, excludeId)
    }
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<OutfitCategoryEntity?> {
      public override fun call(): OutfitCategoryEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfIconEmoji: Int = getColumnIndexOrThrow(_cursor, "icon_emoji")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "is_active")
          val _cursorIndexOfIsCustom: Int = getColumnIndexOrThrow(_cursor, "is_custom")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _cursorIndexOfIconKey: Int = getColumnIndexOrThrow(_cursor, "icon_key")
          val _result: OutfitCategoryEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpIconEmoji: String?
            if (_cursor.isNull(_cursorIndexOfIconEmoji)) {
              _tmpIconEmoji = null
            } else {
              _tmpIconEmoji = _cursor.getString(_cursorIndexOfIconEmoji)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder)
            val _tmpIsActive: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfIsActive)
            _tmpIsActive = _tmp != 0
            val _tmpIsCustom: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCustom)
            _tmpIsCustom = _tmp_1 != 0
            val _tmpCoverPath: String?
            if (_cursor.isNull(_cursorIndexOfCoverPath)) {
              _tmpCoverPath = null
            } else {
              _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath)
            }
            val _tmpIconKey: String?
            if (_cursor.isNull(_cursorIndexOfIconKey)) {
              _tmpIconKey = null
            } else {
              _tmpIconKey = _cursor.getString(_cursorIndexOfIconKey)
            }
            _result = OutfitCategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder,
                _tmpIsActive, _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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

  public override suspend fun maxSortOrder(): Int {
    // COALESCE turns the NULL that MAX gives on an empty table into -1, so adding 1 to the result
    // gives 0 for the first category. With sort orders 0, 1 and 4 stored, it returns 4.
    val _sql: String = "SELECT COALESCE(MAX(sort_order), -1) FROM outfit_categories"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // An aggregate query always yields one row, so the else branch returning 0 is only a
          // fallback and differs from the -1 the SQL produces for an empty table.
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
   * Room calls this to learn which type converters the DAO needs. The list is empty because every
   * column maps directly to a String, Int or Boolean.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
