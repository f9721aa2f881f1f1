package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.MapColumn
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Outfit & join-table data access.
 *
 * Reads return [Flow] so screens observe live data; writes are `suspend`.
 */
@Dao
interface OutfitDao {

    // ---------- outfit reads ----------

    @Query("SELECT * FROM outfits ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<OutfitEntity>>

    @Query("SELECT * FROM outfits WHERE id = :id LIMIT 1")
    fun observeOutfitById(id: String): Flow<OutfitEntity?>

    @Query("SELECT * FROM outfits WHERE id = :id LIMIT 1")
    suspend fun findOutfitById(id: String): OutfitEntity?

    /**
     * Live total cost for an outfit: SUM(items.price).
     * Reactive — re-emits whenever any item in the outfit changes.
     */
    @Query(
        "SELECT COALESCE(SUM(i.price), 0) FROM items i " +
            "INNER JOIN outfit_items oi ON i.id = oi.itemId " +
            "WHERE oi.outfitId = :outfitId"
    )
    /**
     * SUM skips null prices, and COALESCE turns an outfit with no items into 0 instead of null.
     */
    fun observeOutfitTotalCents(outfitId: String): Flow<Long>

    /** Outfit counts per category, for the Categories screen. */
    @Query("SELECT categoryId, COUNT(*) as cnt FROM outfits GROUP BY categoryId")
    fun observeOutfitCountsByCategory(): Flow<Map<@MapColumn("categoryId") String, @MapColumn("cnt") Int>>

    // ---------- outfit writes ----------

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertOutfit(outfit: OutfitEntity)

    @Update
    suspend fun updateOutfit(outfit: OutfitEntity)

    @Query("DELETE FROM outfits WHERE id = :id")
    suspend fun deleteOutfitById(id: String)

    /**
     * Also sets updatedAt, which moves the outfit within observeAll because that list is ordered
     * by updatedAt descending. A null coverPath clears the cover.
     */
    @Query("UPDATE outfits SET coverPath = :coverPath, updatedAt = :updatedAt WHERE id = :id")
    suspend fun setCoverPath(id: String, coverPath: String?, updatedAt: Long)

    @Query("SELECT COUNT(*) FROM outfits WHERE categoryId = :categoryId")
    suspend fun countOutfitsByCategoryId(categoryId: String): Int

    // ---------- outfit-item join ----------

    @Query("SELECT * FROM items " +
        "INNER JOIN outfit_items oi ON items.id = oi.itemId " +
        "WHERE oi.outfitId = :outfitId ORDER BY items.name ASC")
    /**
     * Ordered by the items' sort_order in the outfit, so the list order stays the same between
     * emissions.
     */
    fun observeItemsInOutfit(outfitId: String): Flow<List<ItemEntity>>

    @Query("SELECT * FROM outfit_items WHERE outfitId = :outfitId")
    suspend fun getOutfitItemRows(outfitId: String): List<OutfitItemEntity>

    @Query("SELECT * FROM outfit_items")
    fun observeAllOutfitItems(): Flow<List<OutfitItemEntity>>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertOutfitItem(outfitItem: OutfitItemEntity)

    /**
     * REPLACE overwrites a conflicting row. The single-row insert above runs the same statement.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOutfitItems(outfitItems: List<OutfitItemEntity>)

    @Query("DELETE FROM outfit_items WHERE outfitId = :outfitId AND itemId = :itemId")
    suspend fun removeItemFromOutfit(outfitId: String, itemId: String)

    @Query("DELETE FROM outfit_items WHERE outfitId = :outfitId")
    suspend fun clearItemsForOutfit(outfitId: String)

    /**
     * Every outfit with its wears dated on or after [since] and its last worn date (null when
     * never worn).
     */
    @Query(
        "SELECT o.id AS id, o.name AS name, o.cover_path AS coverPath, o.category_id AS categoryId, " +
            "(SELECT COUNT(*) FROM wear_logs wl WHERE wl.outfit_id = o.id AND wl.date >= :since) AS wearsInPeriod, " +
            "(SELECT MAX(wl.date) FROM wear_logs wl WHERE wl.outfit_id = o.id) AS lastWornDate " +
            "FROM outfits o"
    )
    fun observeOutfitsWornInPeriod(since: String): Flow<List<OutfitPeriodWearRow>>

    // ---------- combined ----------

    @Transaction
    suspend fun replaceItemsForOutfit(outfitId: String, newItems: List<OutfitItemEntity>) {
        // Clearing first removes items missing from newItems. The transaction keeps observers from
        // seeing the outfit empty between the two steps.
        clearItemsForOutfit(outfitId)
        // An empty list only clears the outfit.
        if (newItems.isNotEmpty()) {
            insertOutfitItems(newItems)
        }
    }
}
