package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OutfitCategoryDao {

    @Query("SELECT * FROM outfit_categories ORDER BY sortOrder ASC, createdAt ASC")
    fun observeAll(): Flow<List<OutfitCategoryEntity>>

    @Query("SELECT * FROM outfit_categories WHERE isActive = 1 ORDER BY sortOrder ASC, createdAt ASC")
    fun observeActive(): Flow<List<OutfitCategoryEntity>>

    @Query("SELECT * FROM outfit_categories WHERE id = :id LIMIT 1")
    suspend fun findById(id: String): OutfitCategoryEntity?

    @Query(
        "SELECT * FROM outfit_categories WHERE name = :name COLLATE NOCASE " +
            "AND (:excludeId IS NULL OR id != :excludeId) LIMIT 1"
    )
    /**
     * A non-null excludeId skips that row, so a category can keep its own name with different
     * casing. Null checks every row.
     */
    suspend fun findByNameIgnoreCase(name: String, excludeId: String? = null): OutfitCategoryEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(category: OutfitCategoryEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(categories: List<OutfitCategoryEntity>)

    @Update
    suspend fun update(category: OutfitCategoryEntity)

    @Query("UPDATE outfit_categories SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun setSortOrder(id: String, sortOrder: Int)

    @Query("DELETE FROM outfit_categories WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("SELECT COUNT(*) FROM outfit_categories")
    suspend fun count(): Int

    /**
     * -1 when the table has no rows.
     */
    @Query("SELECT MAX(sortOrder) FROM outfit_categories")
    suspend fun maxSortOrder(): Int

    @Transaction
    suspend fun seedDefaults(defaults: List<OutfitCategoryEntity>) {
        // Seeds only an empty table, and running the count and the insert in one transaction stops
        // rows from being added between them. A default whose id repeats in the list replaces the
        // earlier one instead of failing.
        if (count() == 0) insertAll(defaults)
    }

    @Transaction
    suspend fun updateSortOrders(orderedIds: List<String>) {
        // Each id gets its list position as sortOrder, so [b, a, c] gives b=0, a=1, c=2. Rows not
        // listed keep their old value.
        orderedIds.forEachIndexed { index, id -> setSortOrder(id, index) }
    }
}
