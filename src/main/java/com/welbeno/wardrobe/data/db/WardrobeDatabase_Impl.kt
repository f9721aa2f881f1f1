/*
 * Builds and checks the SQLite schema behind the wardrobe data: nine tables, their indexes and
 * foreign keys, and one view that totals wears per item. createOpenHelper wraps a RoomOpenHelper
 * delegate in the configured SQLite helper factory; the delegate creates the schema on a new file,
 * checks it against the expected shape on later opens, and turns on foreign-key enforcement and
 * change tracking in onOpen. createInvalidationTracker lists the tables and the view's source
 * tables whose writes refresh observers. DAOs are created lazily from this database, and
 * clearAllTables deletes every row in one transaction.
 */
package com.welbeno.wardrobe.data.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.ViewInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.welbeno.wardrobe.data.db.dao.CategoryDao
import com.welbeno.wardrobe.data.db.dao.CategoryDao_Impl
import com.welbeno.wardrobe.data.db.dao.ItemColorDao
import com.welbeno.wardrobe.data.db.dao.ItemColorDao_Impl
import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.data.db.dao.ItemDao_Impl
import com.welbeno.wardrobe.data.db.dao.OutfitCategoryDao
import com.welbeno.wardrobe.data.db.dao.OutfitCategoryDao_Impl
import com.welbeno.wardrobe.data.db.dao.OutfitDao
import com.welbeno.wardrobe.data.db.dao.OutfitDao_Impl
import com.welbeno.wardrobe.data.db.dao.TripDao
import com.welbeno.wardrobe.data.db.dao.TripDao_Impl
import com.welbeno.wardrobe.data.db.dao.WearLogDao
import com.welbeno.wardrobe.data.db.dao.WearLogDao_Impl
import java.util.HashMap
import java.util.HashSet
import kotlin.Lazy

/**
 * Room database with seven DAOs over nine tables and one view at schema version 7. Every table,
 * index, foreign key and view written in createAllTables is checked again in onValidateSchema, so a
 * change to one must be mirrored in the other and in the version and hash passed to RoomOpenHelper.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class WardrobeDatabase_Impl : WardrobeDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so each DAO is built at most once per database
   * instance, on the first call to its accessor, and every later call returns that same object.
   */
  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _itemDao: Lazy<ItemDao> = lazy {
    ItemDao_Impl(this)
  }

  private val _itemColorDao: Lazy<ItemColorDao> = lazy {
    ItemColorDao_Impl(this)
  }

  private val _outfitCategoryDao: Lazy<OutfitCategoryDao> = lazy {
    OutfitCategoryDao_Impl(this)
  }

  private val _outfitDao: Lazy<OutfitDao> = lazy {
    OutfitDao_Impl(this)
  }

  private val _wearLogDao: Lazy<WearLogDao> = lazy {
    WearLogDao_Impl(this)
  }

  private val _tripDao: Lazy<TripDao> = lazy {
    TripDao_Impl(this)
  }

  /**
   * Wires RoomOpenHelper between the SQLite helper and the delegate below, so its create, open,
   * migrate and validate steps run as callbacks when the underlying helper first opens the file.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 7 is the schema version. The first string after the delegate must equal the identity hash
    // inserted into room_master_table in createAllTables. If the stored value differs, Room treats
    // the file as having a different schema.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(7) {
      // Runs only when the file has no schema yet. Every table and index statement uses IF NOT
      // EXISTS. Each column list, type, nullability, default, key and index here must match the
      // TableInfo built in onValidateSchema, or later opens fail validation.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Flags such as is_active and is_custom are stored as INTEGER, as SQLite has no boolean
        // type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_emoji` TEXT, `sort_order` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_custom` INTEGER NOT NULL, `cover_path` TEXT, `icon_key` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_sort_order` ON `categories` (`sort_order`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_is_active` ON `categories` (`is_active`)")
        // The category foreign key uses ON UPDATE CASCADE and ON DELETE RESTRICT. Changing a
        // category id from "a" to "b" rewrites every items.category_id that held "a". Deleting
        // category "a" while any item still points to it is refused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `image_path` TEXT NOT NULL, `original_image_path` TEXT, `purchase_price_cents` INTEGER NOT NULL, `currency` TEXT NOT NULL, `purchase_date` TEXT, `color_code` TEXT NOT NULL, `notes` TEXT, `is_archived` INTEGER NOT NULL, `initial_wear_count` INTEGER NOT NULL, `initial_last_worn_date` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES `categories`(`id`) ON UPDATE CASCADE ON DELETE RESTRICT )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_category_id` ON `items` (`category_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_is_archived` ON `items` (`is_archived`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_color_code` ON `items` (`color_code`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_created_at` ON `items` (`created_at`)")
        // A two-column index serves lookups of one category's items ordered by sort_order;
        // swapping the column order would give a different index and fail validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_category_id_sort_order` ON `items` (`category_id`, `sort_order`)")
        // The primary key (item_id, color_code) allows each color at most once per item. Deleting
        // an item removes its color rows through ON DELETE CASCADE.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_colors` (`item_id` TEXT NOT NULL, `color_code` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `color_code`), FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_colors_color_code` ON `item_colors` (`color_code`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_colors_item_id_sort_order` ON `item_colors` (`item_id`, `sort_order`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `outfit_categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon_emoji` TEXT, `sort_order` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `is_custom` INTEGER NOT NULL, `cover_path` TEXT, `icon_key` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_outfit_categories_sort_order` ON `outfit_categories` (`sort_order`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_outfit_categories_is_active` ON `outfit_categories` (`is_active`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `outfits` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT, `category_id` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `cover_path` TEXT, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_outfits_created_at` ON `outfits` (`created_at`)")
        // The key (outfit_id, item_id) allows an item at most once per outfit. Deleting either the
        // outfit or the item removes the link row. pos_x, pos_y and scale may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `outfit_items` (`outfit_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `pos_x` REAL, `pos_y` REAL, `scale` REAL, PRIMARY KEY(`outfit_id`, `item_id`), FOREIGN KEY(`outfit_id`) REFERENCES `outfits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_outfit_items_item_id` ON `outfit_items` (`item_id`)")
        // item_id and outfit_id are both nullable. SQLite skips the foreign-key check for a NULL
        // value, so a log row may name an item, an outfit, or both. Deleting the named item or
        // outfit deletes the log row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wear_logs` (`id` TEXT NOT NULL, `date` TEXT NOT NULL, `item_id` TEXT, `outfit_id` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`item_id`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`outfit_id`) REFERENCES `outfits`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_wear_logs_date` ON `wear_logs` (`date`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_wear_logs_item_id` ON `wear_logs` (`item_id`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_wear_logs_outfit_id` ON `wear_logs` (`outfit_id`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `start_date` TEXT NOT NULL, `end_date` TEXT NOT NULL, `cover_image_path` TEXT, `notes` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_trips_start_date` ON `trips` (`start_date`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_trips_end_date` ON `trips` (`end_date`)")
        // Only trip_id has a foreign key. ref_id and ref_type are not tied to any table, so
        // deleting an item or outfit leaves trip_items rows that name it; only deleting the trip
        // removes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_items` (`trip_id` TEXT NOT NULL, `ref_id` TEXT NOT NULL, `ref_type` TEXT NOT NULL, `is_packed` INTEGER NOT NULL, PRIMARY KEY(`trip_id`, `ref_id`, `ref_type`), FOREIGN KEY(`trip_id`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_trip_items_ref_id` ON `trip_items` (`ref_id`)")
        // The view text must equal MIGRATION_4_5's, since onValidateSchema compares the stored SQL.
        db.execSQL("CREATE VIEW `item_wear_totals` AS SELECT\n            i.id AS item_id,\n            i.initial_wear_count\n              + (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id)\n              + (\n                  SELECT COUNT(*) FROM wear_logs wl\n                  INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id\n                  WHERE oi.item_id = i.id\n                ) AS total_wears\n        FROM items i")
        // room_master_table is not one of the schema's tables. Room reads the stored identity hash
        // from it on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id with INSERT OR REPLACE keeps the table at one row, so a rebuild after
        // dropAllTables overwrites the old hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15c60093d85c1741fc13b60bbb9de15f')")
      }

      // Room calls this when it falls back to a destructive migration, then rebuilds through
      // createAllTables. Tables are dropped in order with IF EXISTS, and the view is dropped last.
      // room_master_table is left in place, and createAllTables overwrites its row.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `categories`")
        db.execSQL("DROP TABLE IF EXISTS `items`")
        db.execSQL("DROP TABLE IF EXISTS `item_colors`")
        db.execSQL("DROP TABLE IF EXISTS `outfit_categories`")
        db.execSQL("DROP TABLE IF EXISTS `outfits`")
        db.execSQL("DROP TABLE IF EXISTS `outfit_items`")
        db.execSQL("DROP TABLE IF EXISTS `wear_logs`")
        db.execSQL("DROP TABLE IF EXISTS `trips`")
        db.execSQL("DROP TABLE IF EXISTS `trip_items`")
        db.execSQL("DROP VIEW IF EXISTS `item_wear_totals`")
        // mCallbacks is null when no RoomDatabase.Callback was registered on the builder, so the
        // loop is skipped.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Called after createAllTables on a new file, so registered callbacks can seed rows into
      // tables that already exist.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // mDatabase is assigned first so the database object is usable by the time the tracker and
      // user callbacks run.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // Prepares change tracking on this connection before user onOpen callbacks run, so their
        // reads and writes see a ready tracker.
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Removes any FTS content-sync triggers Room keeps before migrations run. None of the tables
      // here are FTS tables, so the call only clears leftovers, if there are any.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Nothing needs rebuilding after a migration, since the schema has no FTS tables whose
      // triggers would need restoring.
      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
      }

      // Each block builds the expected TableInfo for one table, reads the live one from the file,
      // and compares them. The first mismatch returns a failure at once, and Room then refuses to
      // open the database. Later tables are not checked, and the message names only that table,
      // with both versions printed.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Column arguments are name, declared type, not-null flag, 1-based position in the primary
        // key (0 when the column is not part of it), default-value SQL, and origin. id at position
        // 1 is the sole key column.
        val _columnsCategories: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsCategories.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("icon_emoji", TableInfo.Column("icon_emoji", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("is_custom", TableInfo.Column("is_custom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("cover_path", TableInfo.Column("cover_path", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("icon_key", TableInfo.Column("icon_key", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // categories has no outgoing foreign keys. The reference from items is checked in that
        // table's own block.
        val _foreignKeysCategories: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCategories: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesCategories.add(TableInfo.Index("index_categories_sort_order", false,
            listOf("sort_order"), listOf("ASC")))
        _indicesCategories.add(TableInfo.Index("index_categories_is_active", false,
            listOf("is_active"), listOf("ASC")))
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
            _foreignKeysCategories, _indicesCategories)
        // read builds a TableInfo from the live file's columns, foreign keys and indexes, so the
        // comparison sees what migrations actually produced, not what they were meant to produce.
        val _existingCategories: TableInfo = read(db, "categories")
        if (!_infoCategories.equals(_existingCategories)) {
          return RoomOpenHelper.ValidationResult(false,
              "categories(com.welbeno.wardrobe.data.db.entities.CategoryEntity).\n Expected:\n" +
              _infoCategories + "\n Found:\n" + _existingCategories)
        }
        // The map's initial capacity only sizes the HashMap. The 15 entries must match the 15
        // columns in the CREATE statement.
        val _columnsItems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(15)
        _columnsItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("category_id", TableInfo.Column("category_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("image_path", TableInfo.Column("image_path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("original_image_path", TableInfo.Column("original_image_path", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("purchase_price_cents", TableInfo.Column("purchase_price_cents",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("purchase_date", TableInfo.Column("purchase_date", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("color_code", TableInfo.Column("color_code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("is_archived", TableInfo.Column("is_archived", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("initial_wear_count", TableInfo.Column("initial_wear_count", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("initial_last_worn_date", TableInfo.Column("initial_last_worn_date",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // sort_order is the only column anywhere with a default value. The "0" here must match
        // DEFAULT 0 in the CREATE statement, so a migration that adds the column without that
        // default fails validation.
        _columnsItems.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        // ForeignKey takes the referenced table, then onDelete, then onUpdate, then the local and
        // referenced columns. RESTRICT and CASCADE here correspond to ON DELETE RESTRICT and ON
        // UPDATE CASCADE in the SQL, where the update clause is written first.
        _foreignKeysItems.add(TableInfo.ForeignKey("categories", "RESTRICT", "CASCADE",
            listOf("category_id"), listOf("id")))
        val _indicesItems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(5)
        _indicesItems.add(TableInfo.Index("index_items_category_id", false, listOf("category_id"),
            listOf("ASC")))
        _indicesItems.add(TableInfo.Index("index_items_is_archived", false, listOf("is_archived"),
            listOf("ASC")))
        _indicesItems.add(TableInfo.Index("index_items_color_code", false, listOf("color_code"),
            listOf("ASC")))
        _indicesItems.add(TableInfo.Index("index_items_created_at", false, listOf("created_at"),
            listOf("ASC")))
        // Column lists and their ASC orders are compared in sequence, so ("category_id",
        // "sort_order") matches only an index with category_id first.
        _indicesItems.add(TableInfo.Index("index_items_category_id_sort_order", false,
            listOf("category_id", "sort_order"), listOf("ASC", "ASC")))
        val _infoItems: TableInfo = TableInfo("items", _columnsItems, _foreignKeysItems,
            _indicesItems)
        val _existingItems: TableInfo = read(db, "items")
        if (!_infoItems.equals(_existingItems)) {
          return RoomOpenHelper.ValidationResult(false,
              "items(com.welbeno.wardrobe.data.db.entities.ItemEntity).\n Expected:\n" + _infoItems +
              "\n Found:\n" + _existingItems)
        }
        val _columnsItemColors: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsItemColors.put("item_id", TableInfo.Column("item_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // color_code is at key position 2 after item_id at 1. Inserting ("i1", "red") twice
        // conflicts, while ("i1", "red") and ("i1", "blue") coexist.
        _columnsItemColors.put("color_code", TableInfo.Column("color_code", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItemColors.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItemColors: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        // CASCADE on delete and NO ACTION on update: removing item "i1" removes its color rows,
        // and changing an item's id is not propagated to them.
        _foreignKeysItemColors.add(TableInfo.ForeignKey("items", "CASCADE", "NO ACTION",
            listOf("item_id"), listOf("id")))
        val _indicesItemColors: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesItemColors.add(TableInfo.Index("index_item_colors_color_code", false,
            listOf("color_code"), listOf("ASC")))
        _indicesItemColors.add(TableInfo.Index("index_item_colors_item_id_sort_order", false,
            listOf("item_id", "sort_order"), listOf("ASC", "ASC")))
        val _infoItemColors: TableInfo = TableInfo("item_colors", _columnsItemColors,
            _foreignKeysItemColors, _indicesItemColors)
        val _existingItemColors: TableInfo = read(db, "item_colors")
        if (!_infoItemColors.equals(_existingItemColors)) {
          return RoomOpenHelper.ValidationResult(false,
              "item_colors(com.welbeno.wardrobe.data.db.entities.ItemColorEntity).\n Expected:\n" +
              _infoItemColors + "\n Found:\n" + _existingItemColors)
        }
        // The eight columns repeat those of categories, but the table has its own name, indexes
        // and entity, and nothing in the schema links the two tables.
        val _columnsOutfitCategories: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsOutfitCategories.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("icon_emoji", TableInfo.Column("icon_emoji", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("is_active", TableInfo.Column("is_active", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("is_custom", TableInfo.Column("is_custom", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("cover_path", TableInfo.Column("cover_path", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitCategories.put("icon_key", TableInfo.Column("icon_key", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutfitCategories: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesOutfitCategories: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesOutfitCategories.add(TableInfo.Index("index_outfit_categories_sort_order", false,
            listOf("sort_order"), listOf("ASC")))
        _indicesOutfitCategories.add(TableInfo.Index("index_outfit_categories_is_active", false,
            listOf("is_active"), listOf("ASC")))
        val _infoOutfitCategories: TableInfo = TableInfo("outfit_categories",
            _columnsOutfitCategories, _foreignKeysOutfitCategories, _indicesOutfitCategories)
        val _existingOutfitCategories: TableInfo = read(db, "outfit_categories")
        if (!_infoOutfitCategories.equals(_existingOutfitCategories)) {
          return RoomOpenHelper.ValidationResult(false,
              "outfit_categories(com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity).\n Expected:\n" +
              _infoOutfitCategories + "\n Found:\n" + _existingOutfitCategories)
        }
        val _columnsOutfits: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsOutfits.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfits.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfits.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // outfits.category_id is nullable, and the empty foreign-key set below means the database
        // never checks it against outfit_categories.
        _columnsOutfits.put("category_id", TableInfo.Column("category_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfits.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfits.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfits.put("cover_path", TableInfo.Column("cover_path", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutfits: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesOutfits: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesOutfits.add(TableInfo.Index("index_outfits_created_at", false, listOf("created_at"),
            listOf("ASC")))
        val _infoOutfits: TableInfo = TableInfo("outfits", _columnsOutfits, _foreignKeysOutfits,
            _indicesOutfits)
        val _existingOutfits: TableInfo = read(db, "outfits")
        if (!_infoOutfits.equals(_existingOutfits)) {
          return RoomOpenHelper.ValidationResult(false,
              "outfits(com.welbeno.wardrobe.data.db.entities.OutfitEntity).\n Expected:\n" + _infoOutfits +
              "\n Found:\n" + _existingOutfits)
        }
        // outfit_id and item_id take key positions 1 and 2. The three REAL layout columns are the
        // only nullable ones in this table.
        val _columnsOutfitItems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsOutfitItems.put("outfit_id", TableInfo.Column("outfit_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitItems.put("item_id", TableInfo.Column("item_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitItems.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitItems.put("pos_x", TableInfo.Column("pos_x", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitItems.put("pos_y", TableInfo.Column("pos_y", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutfitItems.put("scale", TableInfo.Column("scale", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Two cascading keys: deleting outfit "o1" or item "i1" deletes the ("o1", "i1") link row,
        // whichever of them is removed first.
        val _foreignKeysOutfitItems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysOutfitItems.add(TableInfo.ForeignKey("outfits", "CASCADE", "NO ACTION",
            listOf("outfit_id"), listOf("id")))
        _foreignKeysOutfitItems.add(TableInfo.ForeignKey("items", "CASCADE", "NO ACTION",
            listOf("item_id"), listOf("id")))
        val _indicesOutfitItems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesOutfitItems.add(TableInfo.Index("index_outfit_items_item_id", false,
            listOf("item_id"), listOf("ASC")))
        val _infoOutfitItems: TableInfo = TableInfo("outfit_items", _columnsOutfitItems,
            _foreignKeysOutfitItems, _indicesOutfitItems)
        val _existingOutfitItems: TableInfo = read(db, "outfit_items")
        if (!_infoOutfitItems.equals(_existingOutfitItems)) {
          return RoomOpenHelper.ValidationResult(false,
              "outfit_items(com.welbeno.wardrobe.data.db.entities.OutfitItemEntity).\n Expected:\n" +
              _infoOutfitItems + "\n Found:\n" + _existingOutfitItems)
        }
        // Only id and date are required apart from created_at. The two reference columns are
        // nullable, which is why both foreign keys below tolerate rows that name just one side.
        val _columnsWearLogs: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsWearLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWearLogs.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWearLogs.put("item_id", TableInfo.Column("item_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWearLogs.put("outfit_id", TableInfo.Column("outfit_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWearLogs.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWearLogs: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(2)
        _foreignKeysWearLogs.add(TableInfo.ForeignKey("items", "CASCADE", "NO ACTION",
            listOf("item_id"), listOf("id")))
        _foreignKeysWearLogs.add(TableInfo.ForeignKey("outfits", "CASCADE", "NO ACTION",
            listOf("outfit_id"), listOf("id")))
        val _indicesWearLogs: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesWearLogs.add(TableInfo.Index("index_wear_logs_date", false, listOf("date"),
            listOf("ASC")))
        _indicesWearLogs.add(TableInfo.Index("index_wear_logs_item_id", false, listOf("item_id"),
            listOf("ASC")))
        _indicesWearLogs.add(TableInfo.Index("index_wear_logs_outfit_id", false, listOf("outfit_id"),
            listOf("ASC")))
        val _infoWearLogs: TableInfo = TableInfo("wear_logs", _columnsWearLogs, _foreignKeysWearLogs,
            _indicesWearLogs)
        val _existingWearLogs: TableInfo = read(db, "wear_logs")
        if (!_infoWearLogs.equals(_existingWearLogs)) {
          return RoomOpenHelper.ValidationResult(false,
              "wear_logs(com.welbeno.wardrobe.data.db.entities.WearLogEntity).\n Expected:\n" +
              _infoWearLogs + "\n Found:\n" + _existingWearLogs)
        }
        // start_date and end_date are required TEXT columns, each with its own single-column
        // index, declared in the same order as in createAllTables.
        val _columnsTrips: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsTrips.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("start_date", TableInfo.Column("start_date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("end_date", TableInfo.Column("end_date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("cover_image_path", TableInfo.Column("cover_image_path", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTrips.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrips: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTrips: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesTrips.add(TableInfo.Index("index_trips_start_date", false, listOf("start_date"),
            listOf("ASC")))
        _indicesTrips.add(TableInfo.Index("index_trips_end_date", false, listOf("end_date"),
            listOf("ASC")))
        val _infoTrips: TableInfo = TableInfo("trips", _columnsTrips, _foreignKeysTrips, _indicesTrips)
        val _existingTrips: TableInfo = read(db, "trips")
        if (!_infoTrips.equals(_existingTrips)) {
          return RoomOpenHelper.ValidationResult(false,
              "trips(com.welbeno.wardrobe.data.db.entities.TripEntity).\n Expected:\n" + _infoTrips +
              "\n Found:\n" + _existingTrips)
        }
        // The key spans three columns: ("t1", "x", "item") and ("t1", "x", "outfit") are distinct
        // rows, while the same triple twice conflicts.
        val _columnsTripItems: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsTripItems.put("trip_id", TableInfo.Column("trip_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTripItems.put("ref_id", TableInfo.Column("ref_id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTripItems.put("ref_type", TableInfo.Column("ref_type", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTripItems.put("is_packed", TableInfo.Column("is_packed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Only the trip reference is enforced. ref_id has an index for lookups, but no foreign
        // key.
        val _foreignKeysTripItems: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(1)
        _foreignKeysTripItems.add(TableInfo.ForeignKey("trips", "CASCADE", "NO ACTION",
            listOf("trip_id"), listOf("id")))
        val _indicesTripItems: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesTripItems.add(TableInfo.Index("index_trip_items_ref_id", false, listOf("ref_id"),
            listOf("ASC")))
        val _infoTripItems: TableInfo = TableInfo("trip_items", _columnsTripItems, _foreignKeysTripItems,
            _indicesTripItems)
        val _existingTripItems: TableInfo = read(db, "trip_items")
        if (!_infoTripItems.equals(_existingTripItems)) {
          return RoomOpenHelper.ValidationResult(false,
              "trip_items(com.welbeno.wardrobe.data.db.entities.TripItemEntity).\n Expected:\n" +
              _infoTripItems + "\n Found:\n" + _existingTripItems)
        }
        // ViewInfo compares only the view's name and the stored CREATE text, so any whitespace
        // change breaks the match. total_wears adds initial_wear_count, the logs naming the item
        // directly, and the logs for outfits containing it. For example, an initial count of 3,
        // two direct logs and one log of an outfit holding the item give 6.
        val _infoItemWearTotals: ViewInfo = ViewInfo("item_wear_totals",
            "CREATE VIEW `item_wear_totals` AS SELECT\n            i.id AS item_id,\n            i.initial_wear_count\n              + (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id)\n              + (\n                  SELECT COUNT(*) FROM wear_logs wl\n                  INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id\n                  WHERE oi.item_id = i.id\n                ) AS total_wears\n        FROM items i")
        // ViewInfo.read takes the view's SQL as stored in the file's schema table, so a view
        // recreated with different formatting is reported as a mismatch.
        val _existingItemWearTotals: ViewInfo = ViewInfo.read(db, "item_wear_totals")
        if (!_infoItemWearTotals.equals(_existingItemWearTotals)) {
          return RoomOpenHelper.ValidationResult(false,
              "item_wear_totals(com.welbeno.wardrobe.data.db.views.ItemWearTotalView).\n Expected:\n" +
              _infoItemWearTotals + "\n Found:\n" + _existingItemWearTotals)
        }
        // Reached only when all nine tables and the view match.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "15c60093d85c1741fc13b60bbb9de15f", "15c60093d85c1741fc13b60bbb9de15f")
    // The name comes from the Room configuration. A null name makes the SupportSQLite helper open
    // an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // Uses whatever helper factory the configuration carries, so opening, file access and
    // connection handling are left to that factory.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Lists every table whose writes notify observers. A table left out here would not refresh
   * queries that read it. No shadow tables are declared; the view item_wear_totals reads three
   * tables, so a write to any of them also notifies queries on the view.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No FTS shadow tables exist, so the map is empty.
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(1)
    // A write to items, wear_logs or outfit_items marks item_wear_totals as changed. Adding a
    // wear_logs row, for example, refreshes queries observing the view.
    val _tmp_itemWearTotals: HashSet<String> = HashSet<String>(3)
    _tmp_itemWearTotals.add("items")
    _tmp_itemWearTotals.add("wear_logs")
    _tmp_itemWearTotals.add("outfit_items")
    _viewTables.put("item_wear_totals", _tmp_itemWearTotals)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "categories", "items",
        "item_colors", "outfit_categories", "outfits", "outfit_items", "wear_logs", "trips",
        "trip_items")
  }

  /**
   * Deletes every row but keeps the schema and room_master_table. assertNotMainThread throws when
   * called on the main thread, unless the builder allowed main-thread queries.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    val _supportsDeferForeignKeys: Boolean = true
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE")
      }
      // Uses RoomDatabase's transaction methods rather than the raw connection, so Room's
      // invalidation tracker sees the deletes and can notify observers once the transaction ends.
      super.beginTransaction()
      if (_supportsDeferForeignKeys) {
        // SQLite turns defer_foreign_keys off at each commit or rollback, so it has to be set
        // inside the transaction just begun. Foreign-key violations are then checked at commit
        // instead of after each statement.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      }
      // items is emptied before categories because a RESTRICT action is applied immediately, even
      // with deferred checks. Deleting a category while any item still pointed at it would fail.
      // Deleting items also cascades into item_colors, outfit_items and wear_logs.
      _db.execSQL("DELETE FROM `items`")
      _db.execSQL("DELETE FROM `categories`")
      _db.execSQL("DELETE FROM `item_colors`")
      _db.execSQL("DELETE FROM `outfit_categories`")
      _db.execSQL("DELETE FROM `outfits`")
      _db.execSQL("DELETE FROM `outfit_items`")
      _db.execSQL("DELETE FROM `wear_logs`")
      _db.execSQL("DELETE FROM `trips`")
      _db.execSQL("DELETE FROM `trip_items`")
      // If any DELETE throws, this line is skipped, and endTransaction in the finally block rolls
      // back every delete.
      super.setTransactionSuccessful()
    } finally {
      // Runs on success and on failure, so the transaction is always closed before the file
      // maintenance below.
      super.endTransaction()
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE")
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open. Otherwise it rebuilds the file to release the pages freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation requires, so Room can
   * match them against converter instances given to its builder.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<out Any>, List<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, List<Class<out Any>>> = HashMap<Class<out Any>, List<Class<out Any>>>()
    _typeConvertersMap.put(CategoryDao::class.java, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemDao::class.java, ItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemColorDao::class.java, ItemColorDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutfitCategoryDao::class.java, OutfitCategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutfitDao::class.java, OutfitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WearLogDao::class.java, WearLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TripDao::class.java, TripDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, since no auto migrations are declared.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so every upgrade to version 7 relies on migrations supplied to the
   * builder or on a destructive fallback.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, created on first call and shared afterwards.
   */
  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun itemColorDao(): ItemColorDao = _itemColorDao.value

  public override fun outfitCategoryDao(): OutfitCategoryDao = _outfitCategoryDao.value

  public override fun outfitDao(): OutfitDao = _outfitDao.value

  public override fun wearLogDao(): WearLogDao = _wearLogDao.value

  public override fun tripDao(): TripDao = _tripDao.value
}
