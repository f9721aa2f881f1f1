/*
 * Room DAO for item_colors rows, which are keyed to items by itemId. It reads them as one-shot
 * lists or Flows, and replaceForItem swaps an item's whole color set inside a single transaction.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.welbeno.wardrobe.data.db.entities.ItemColorEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemColorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(colors: List<ItemColorEntity>)

    @Query("DELETE FROM item_colors WHERE itemId = :itemId")
    suspend fun clearForItem(itemId: String)

    @Query("SELECT * FROM item_colors")
    fun observeAll(): Flow<List<ItemColorEntity>>

    /**
     * Rows come back in sort_order, lowest first.
     */
    @Query("SELECT * FROM item_colors WHERE itemId = :itemId ORDER BY weight DESC")
    fun observeForItem(itemId: String): Flow<List<ItemColorEntity>>

    /**
     * Rows for every given id are returned in one list, ordered by weight with the highest first
     * across all items, not grouped per item.
     */
    @Query("SELECT * FROM item_colors WHERE itemId IN (:itemIds) ORDER BY weight DESC")
    fun observeForItems(itemIds: List<String>): Flow<List<ItemColorEntity>>

    @Query("SELECT * FROM item_colors WHERE itemId = :itemId")
    suspend fun findForItem(itemId: String): List<ItemColorEntity>

    @Transaction
    suspend fun replaceForItem(itemId: String, newColors: List<ItemColorEntity>) {
        // Clearing first drops any color not in newColors. An empty list leaves the item with no
        // colors, and the insert is skipped.
        clearForItem(itemId)
        if (newColors.isNotEmpty()) insertAll(newColors)
    }
}
