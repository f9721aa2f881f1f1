/*
 * Declares item queries: inserts and updates, reactive and one-shot reads, and aggregates over
 * items and wear_logs. The aggregates cover counts, total purchase value, color and category
 * breakdowns, and cost per wear. Methods that return Flow run their query again when the tables it
 * reads change; suspend methods run once. Most reads filter active items with archived_at IS NULL.
 * The wear-statistics rows instead filter on is_archived and join the item_wear_totals view.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.MapColumn
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
public interface ItemDao {
  /**
   * ABORT makes an insert whose primary key already exists throw a constraint exception instead of
   * overwriting the stored item.
   */
  @Insert(onConflict = OnConflictStrategy.ABORT)
  public suspend fun insert(item: ItemEntity)

  /**
   * Matches the row by primary key; when no row matches, nothing changes and no exception is
   * thrown.
   */
  @Update
  public suspend fun update(item: ItemEntity)

  @Query(value = "SELECT * FROM items WHERE archived_at IS NULL ORDER BY created_at DESC")
  public fun observeActive(): Flow<List<ItemEntity>>

  @Query(value = "SELECT * FROM items ORDER BY created_at DESC")
  public fun observeAll(): Flow<List<ItemEntity>>

  @Query(value = "SELECT * FROM items WHERE archived_at IS NULL AND category_id = :categoryId ORDER BY created_at DESC")
  public fun observeByCategory(categoryId: String): Flow<List<ItemEntity>>

  /**
   * Emits null while no row has this id, and emits again once the row appears or changes.
   */
  @Query(value = "SELECT * FROM items WHERE id = :id")
  public fun observeById(id: String): Flow<ItemEntity?>

  @Query(value = "SELECT * FROM items WHERE id = :id")
  public suspend fun findById(id: String): ItemEntity?

  @Query(value = "SELECT COUNT(*) FROM items WHERE archived_at IS NULL")
  public fun observeTotalCount(): Flow<Int>

  /**
   * Emits null when there is no active item.
   */
  @Query(value = "SELECT COALESCE(SUM(purchase_price_cents), 0) FROM items WHERE archived_at IS NULL")
  public fun observeTotalValueCents(): Flow<Long?>

  @Query(value = "SELECT COUNT(*) FROM items WHERE archived_at IS NULL AND category_id = :categoryId")
  public fun observeCountByCategory(categoryId: String): Flow<Int>

  /**
   * Active items counted per color_code.
   */
  @Query(value = """
      SELECT primary_color AS colorCode, COUNT(*) AS count 
      FROM items 
      WHERE archived_at IS NULL 
      GROUP BY primary_color
      """)
  public fun observePrimaryColorDistribution(): Flow<List<ColorDistributionRow>>

  /**
   * The REAL cast avoids integer division, so 5000 cents over 3 wears gives 1666.67, not 1666.
   * NULL when the item is missing or unpriced, or its wear total is 0.
   */
  @Query(value = """
      SELECT CAST(i.purchase_price_cents AS REAL) / NULLIF(COALESCE(SUM(w.quantity), 0), 0)
      FROM items i
      LEFT JOIN wear_logs w ON w.item_id = i.id
      WHERE i.id = :itemId 
      AND i.purchase_price_cents IS NOT NULL 
      AND i.purchase_price_cents > 0 
      GROUP BY i.id
      """)
  public suspend fun costPerWearCents(itemId: String): Double?

  @Query(value = """
      SELECT CAST(SUM(i.purchase_price_cents) AS REAL) / NULLIF(SUM(COALESCE(w.wears, 0)), 0)
      FROM items i
      LEFT JOIN (SELECT item_id, SUM(quantity) AS wears FROM wear_logs GROUP BY item_id) w ON w.item_id = i.id
      WHERE i.archived_at IS NULL
      AND i.purchase_price_cents IS NOT NULL 
      AND i.purchase_price_cents > 0
      """)
  /**
   * The wear_logs rows are summed per item before the join, so each item's price is counted once
   * rather than once per log row; items priced 1000 and 3000 cents with 2 and 0 wears give 4000 /
   * 2 = 2000.0, so prices of unworn items still enter the numerator.
   */
  public fun observeOverallCostPerWearCents(): Flow<Double?>

  /**
   * Adds up the quantity column rather than counting rows, and returns 0 for an item with no logs.
   */
  @Query(value = "SELECT COALESCE(SUM(quantity), 0) FROM wear_logs WHERE item_id = :itemId")
  public suspend fun countWears(itemId: String): Int

  /**
   * Has no archived filter, so archived items in the category are counted.
   */
  @Query(value = "SELECT COUNT(*) FROM items WHERE category_id = :categoryId")
  public suspend fun countByCategoryIncludingArchived(categoryId: String): Int

  /**
   * Archived items count too. Categories with no items are absent from the map rather than mapped
   * to 0.
   */
  @Query(value = """
      SELECT category_id AS categoryId, COUNT(*) AS count 
      FROM items 
      WHERE archived_at IS NULL 
      GROUP BY category_id
      """)
  public fun observeItemCountsByCategory():
      Flow<Map<@MapColumn(columnName = "categoryId") String, @MapColumn(columnName = "count") Int>>

  /**
   * Deleting an id that does not exist affects no rows and does not throw.
   */
  @Query(value = "DELETE FROM items WHERE id = :id")
  public suspend fun deleteById(id: String)

  /**
   * Active items with their lifetime wears from the item_wear_totals view.
   */
  @Query(value = """
      SELECT i.id AS id, i.image_path AS imagePath, i.category_id AS categoryId,
      i.color_code AS colorCode, i.purchase_price_cents AS purchasePriceCents,
      t.total_wears AS totalWears
      FROM items i
      INNER JOIN item_wear_totals t ON t.item_id = i.id
      WHERE i.is_archived = 0
      """)
  /**
   * The INNER JOIN drops any item that has no row in item_wear_totals.
   */
  public fun observeItemsWithWearStats(): Flow<List<ItemWithWearStatsRow>>

  /**
   * Active items with their lifetime wears, the wears dated on or after [since] (own logs and
   * logs of outfits holding the item) and the last worn date, or null when never worn.
   */
  @Query(value = """
      SELECT i.id AS id, i.image_path AS imagePath, i.category_id AS categoryId,
      i.color_code AS colorCode, i.purchase_price_cents AS priceCents,
      t.total_wears AS lifetimeWears,
      (SELECT COUNT(*) FROM wear_logs wl WHERE wl.item_id = i.id AND wl.date >= :since)
      + (SELECT COUNT(*) FROM wear_logs wl INNER JOIN outfit_items oi ON oi.outfit_id = wl.outfit_id
         WHERE oi.item_id = i.id AND wl.date >= :since) AS wearsInPeriod,
      NULLIF(MAX(
          COALESCE((SELECT MAX(wl.date) FROM wear_logs wl WHERE wl.item_id = i.id), ''),
          COALESCE((SELECT MAX(wl.date) FROM wear_logs wl INNER JOIN outfit_items oi
                    ON oi.outfit_id = wl.outfit_id WHERE oi.item_id = i.id), ''),
          COALESCE(i.initial_last_worn_date, '')), '') AS lastWornDate
      FROM items i
      INNER JOIN item_wear_totals t ON t.item_id = i.id
      WHERE i.is_archived = 0
      """)
  /**
   * Multi-argument MAX returns NULL when any argument is NULL, so each of the three date sources
   * is coalesced to a placeholder first. NULLIF then turns a result made only of placeholders back
   * into NULL. The since value is compared with wl.date using SQLite's own ordering for those
   * values.
   */
  public fun observeItemsWornInPeriod(since: String): Flow<List<ItemPeriodWearRow>>
}
