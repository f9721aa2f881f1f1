/*
 * Maps CategoryEntity objects to and from the categories table through Room. Writes go through
 * adapters and reusable statements that init builds once, and each write commits in its own
 * transaction on Room's transaction executor. The three multi-step methods instead run the
 * CategoryDao interface's default bodies inside withTransaction, so all their steps commit or roll
 * back together. One-shot reads bind a RoomSQLiteQuery, read the cursor and release both in
 * finally. The observe methods return Flows that Room re-queries whenever the categories table is
 * written. Booleans are stored as 1/0 integers and absent strings as SQL NULL.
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
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO for the categories table. Every column is read and written in the same order:
 * id, name, icon_emoji, sort_order, is_active, is_custom, cover_path, icon_key.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName",
    "REDUNDANT_PROJECTION")
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  /**
   * The database that every adapter and statement below is bound to; it also opens and ends each
   * transaction.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insert and insertAll, so both use the same INSERT OR REPLACE.
   */
  private val __insertionAdapterOfCategoryEntity: EntityInsertionAdapter<CategoryEntity>

  /**
   * Used only by update; it matches the row by the entity's id.
   */
  private val __updateAdapterOfCategoryEntity: EntityDeletionOrUpdateAdapter<CategoryEntity>

  /**
   * The compiled statement is reused across calls. Each call must acquire it, then release it in
   * finally, or later calls cannot reuse it.
   */
  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  /**
   * Reused by setSortOrder under the same acquire/release rule as the delete statement.
   */
  private val __preparedStmtOfSetSortOrder: SharedSQLiteStatement

  init {
    this.__db = __db
    // insert and insertAll both REPLACE, so they share one adapter: a row with an existing id is
    // deleted and written anew.
    this.__insertionAdapterOfCategoryEntity = object : EntityInsertionAdapter<CategoryEntity>(__db)
        {
      // The column order here fixes bind indices 1 to 8 in bind below; adding a column means
      // changing both in step.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `categories` (`id`,`name`,`icon_emoji`,`sort_order`,`is_active`,`is_custom`,`cover_path`,`icon_key`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds one entity. iconEmoji, coverPath and iconKey may be null, so each is tested and
      // bound with bindNull or bindString.
      protected override fun bind(statement: SupportSQLiteStatement, entity: CategoryEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.name)
        val _tmpIconEmoji: String? = entity.iconEmoji
        if (_tmpIconEmoji == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpIconEmoji)
        }
        // The Int is widened to Long because SQLite binds integers as 64-bit values.
        statement.bindLong(4, entity.sortOrder.toLong())
        // Stored as 1 or 0; the readers below turn any nonzero value back into true.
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
    this.__updateAdapterOfCategoryEntity = object :
        EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      // Because id is both set and matched, this update can never change a category's id. OR ABORT
      // makes a constraint clash fail the statement, so the enclosing transaction rolls back.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`icon_emoji` = ?,`sort_order` = ?,`is_active` = ?,`is_custom` = ?,`cover_path` = ?,`icon_key` = ? WHERE `id` = ?"

      // Same bind order as the insert adapter, plus index 9 for the WHERE id.
      protected override fun bind(statement: SupportSQLiteStatement, entity: CategoryEntity) {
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
        // Index 9 is the WHERE key. An entity whose id matches no row changes nothing, and no
        // error is raised.
        statement.bindString(9, entity.id)
      }
    }
    this.__preparedStmtOfDeleteById = object : SharedSQLiteStatement(__db) {
      // One placeholder, bound per call in deleteById.
      public override fun createQuery(): String = "DELETE FROM categories WHERE id = ?"
    }
    this.__preparedStmtOfSetSortOrder = object : SharedSQLiteStatement(__db) {
      // Placeholder 1 is the new order and placeholder 2 the id; setSortOrder binds them in that
      // order.
      public override fun createQuery(): String =
          "UPDATE categories SET sort_order = ? WHERE id = ?"
    }
  }

  /**
   * Passing true runs the callable on Room's transaction executor, away from the caller's thread.
   */
  public override suspend fun insert(category: CategoryEntity): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // A row with the same id is replaced rather than rejected, so insert also works as an
        // upsert.
        __insertionAdapterOfCategoryEntity.insert(category)
        // If insert throws, this line is skipped and endTransaction rolls the write back.
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * All rows go in one transaction: either every category is written or none is. An empty list
   * writes nothing.
   */
  public override suspend fun insertAll(categories: List<CategoryEntity>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfCategoryEntity.insert(categories)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Overwrites every column of the row whose id equals category.id; if no such row exists, nothing
   * changes.
   */
  public override suspend fun update(category: CategoryEntity): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfCategoryEntity.handle(category)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Runs the interface's default updateSortOrders body inside one withTransaction, so a
   * half-applied reorder is never committed or seen by the Flows.
   */
  public override suspend fun updateSortOrders(orderedIds: List<String>): Unit =
      __db.withTransaction {
    super@CategoryDao_Impl.updateSortOrders(orderedIds)
  }

  /**
   * Runs the default seedDefaults body in one transaction, so its reads and writes commit
   * together.
   */
  public override suspend fun seedDefaults(defaults: List<CategoryEntity>): Unit =
      __db.withTransaction {
    super@CategoryDao_Impl.seedDefaults(defaults)
  }

  /**
   * Same transactional wrapping for the default ensureDefaultsPresent body.
   */
  public override suspend fun ensureDefaultsPresent(defaults: List<CategoryEntity>): Unit =
      __db.withTransaction {
    super@CategoryDao_Impl.ensureDefaultsPresent(defaults)
  }

  /**
   * items.category_id is ON DELETE RESTRICT, so deleting a category that items still use throws.
   */
  public override suspend fun deleteById(id: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The statement is acquired and bound before the try. The outer finally then releases it
      // even when the delete throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, id)
      try {
        // beginTransaction sits inside the outer try, so the statement is released even if the
        // transaction cannot start.
        __db.beginTransaction()
        try {
          // A missing id deletes zero rows and is not an error.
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
      // sortOrder is bound first because the SET placeholder comes first; the id fills the WHERE
      // placeholder.
      _stmt.bindLong(_argIndex, sortOrder.toLong())
      _argIndex = 2
      _stmt.bindString(_argIndex, id)
      try {
        __db.beginTransaction()
        try {
          // An unknown id updates nothing. Other rows keep their values, so two categories can
          // share a sort_order; the observe queries then order those two by name.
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

  /**
   * Reads pass false for inTransaction and a cancellation signal, so cancelling the calling
   * coroutine can cancel the running query.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM categories"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // COUNT(*) always yields one row; the else branch returns 0 should the cursor be empty
          // anyway.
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
          // The query runs once, so it is released here; the Flow methods keep theirs for repeated
          // runs.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns null when no row has this id; id is the key, so at most one row matches.
   */
  public override suspend fun findById(id: String): CategoryEntity? {
    val _sql: String = "SELECT * FROM categories WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<CategoryEntity?> {
      public override fun call(): CategoryEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Indices are looked up by column name, so SELECT * works whatever the table's column
          // order. A missing column throws IllegalArgumentException.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfIconEmoji: Int = getColumnIndexOrThrow(_cursor, "icon_emoji")
          val _cursorIndexOfSortOrder: Int = getColumnIndexOrThrow(_cursor, "sort_order")
          val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_cursor, "is_active")
          val _cursorIndexOfIsCustom: Int = getColumnIndexOrThrow(_cursor, "is_custom")
          val _cursorIndexOfCoverPath: Int = getColumnIndexOrThrow(_cursor, "cover_path")
          val _cursorIndexOfIconKey: Int = getColumnIndexOrThrow(_cursor, "icon_key")
          val _result: CategoryEntity?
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
            // Any nonzero value reads as true, matching the 1/0 the adapters write.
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
            _result = CategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder, _tmpIsActive,
                _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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
   * Finds a category by name ignoring case, optionally skipping one id. With excludeId null, any
   * match counts. With a category's own id, renaming "Shoes" to "shoes" does not match that
   * category itself.
   */
  public override suspend fun findByNameIgnoreCase(name: String, excludeId: String?): CategoryEntity? {
    // excludeId fills placeholders 2 and 3 because each ? is bound separately. COLLATE NOCASE
    // folds only ASCII letters.
    val _sql: String = "SELECT * FROM categories WHERE name = ? COLLATE NOCASE AND (? IS NULL OR id != ?) LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, name)
    _argIndex = 2
    // When excludeId is null, "? IS NULL" is true and the id test is skipped. On its own, id !=
    // NULL yields NULL and would match no row.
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
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<CategoryEntity?> {
      public override fun call(): CategoryEntity? {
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
          val _result: CategoryEntity?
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
            _result = CategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder, _tmpIsActive,
                _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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
   * Re-runs whenever the categories table changes. Equal sort_order values fall back to name order.
   */
  public override fun observeAll(): Flow<List<CategoryEntity>> {
    val _sql: String = "SELECT * FROM categories ORDER BY sort_order ASC, name ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The Flow watches the "categories" table. Every write through this DAO makes Room run call
    // again and emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("categories"), object :
        Callable<List<CategoryEntity>> {
      public override fun call(): List<CategoryEntity> {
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
          // getCount presizes the list; an empty table gives an empty list, never null.
          val _result: MutableList<CategoryEntity> = ArrayList<CategoryEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: CategoryEntity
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
            _item = CategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder, _tmpIsActive,
                _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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

  public override fun observeActive(): Flow<List<CategoryEntity>> {
    // Filters on is_active = 1, the value the adapters write for true. Inactive rows stay in the
    // table and still appear in observeAll.
    val _sql: String = "SELECT * FROM categories WHERE is_active = 1 ORDER BY sort_order ASC, name ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Also keyed on "categories", so toggling is_active makes this Flow add or drop that row on
    // its next emission.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("categories"), object :
        Callable<List<CategoryEntity>> {
      public override fun call(): List<CategoryEntity> {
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
          val _result: MutableList<CategoryEntity> = ArrayList<CategoryEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: CategoryEntity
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
            _item = CategoryEntity(_tmpId, _tmpName, _tmpIconEmoji, _tmpSortOrder, _tmpIsActive,
                _tmpIsCustom, _tmpCoverPath, _tmpIconKey)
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

  public override suspend fun maxSortOrder(): Int {
    // COALESCE turns the NULL of an empty table into -1, so maxSortOrder() + 1 starts at 0.
    val _sql: String = "SELECT COALESCE(MAX(sort_order), -1) FROM categories"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int
          // With COALESCE the query always yields one row; the -1 fallback matches the empty-table
          // value. For sort orders 0, 1 and 2 it returns 2, so the next category gets 3.
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = -1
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
   * Returns every name, duplicates included, in no set order, since the query has no ORDER BY.
   */
  public override suspend fun allNames(): List<String> {
    val _sql: String = "SELECT name FROM categories"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<String>> {
      public override fun call(): List<String> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            // Column 0 is name, the only selected column.
            _item = _cursor.getString(0)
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
   * Reports that this DAO needs no type converters.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
