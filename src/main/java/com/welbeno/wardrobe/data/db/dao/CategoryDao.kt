/*
 * Room DAO for the categories table. It provides inserts, updates, lookups and Flow observers
 * ordered by sortOrder and then by case-insensitive name. Its @Transaction helpers compose the
 * simpler queries so that each read-then-write runs atomically.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {
    /**
     * REPLACE means an insert whose primary key matches an existing row overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(category: CategoryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(categories: List<CategoryEntity>)

    @Query("SELECT COUNT(*) FROM categories")
    suspend fun count(): Int

    @Update
    suspend fun update(category: CategoryEntity)

    @Query("DELETE FROM categories WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("SELECT * FROM categories WHERE id = :id")
    suspend fun findById(id: String): CategoryEntity?

    @Query("SELECT * FROM categories ORDER BY sortOrder ASC, name COLLATE NOCASE ASC")
    fun observeAll(): Flow<List<CategoryEntity>>

    /**
     * Rows with isArchived = 0 only, in the same order as observeAll.
     */
    @Query(
        "SELECT * FROM categories WHERE isArchived = 0 ORDER BY sortOrder ASC, name COLLATE NOCASE ASC"
    )
    fun observeActive(): Flow<List<CategoryEntity>>

    /** -1 when the table has no rows. */
    @Query("SELECT MAX(sortOrder) FROM categories")
    suspend fun maxSortOrder(): Int

    @Query("SELECT name FROM categories")
    suspend fun allNames(): List<String>

    /**
     * excludeId lets an edit check for a name clash without matching the category itself, and null
     * disables the exclusion. For example, renaming id "a" to "Shirts" while id "b" is named
     * "shirts" returns b.
     */
    @Query(
        "SELECT * FROM categories " +
            "WHERE name = :name COLLATE NOCASE " +
            "AND (:excludeId IS NULL OR id != :excludeId) " +
            "LIMIT 1"
    )
    suspend fun findByNameIgnoreCase(
        name: String,
        excludeId: String? = null,
    ): CategoryEntity?

    @Query("UPDATE categories SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun setSortOrder(id: String, sortOrder: Int)

    /**
     * Each id gets its list position, so ["x","y","z"] become 0, 1 and 2. Ids not in the list keep
     * their old sortOrder, and all the writes commit together.
     */
    @Transaction
    suspend fun updateSortOrders(orderedIds: List<String>) {
        orderedIds.forEachIndexed { index, id -> setSortOrder(id, index) }
    }

    @Transaction
    suspend fun seedDefaults(defaults: List<CategoryEntity>) {
        // Defaults are inserted only into an empty table, and the count and the insert share one
        // transaction.
        if (count() == 0) insertAll(defaults)
    }

    @Transaction
    suspend fun ensureDefaultsPresent(defaults: List<CategoryEntity>) {
        // The comparison is case-insensitive, so a default named "Tops" is skipped when "tops"
        // already exists.
        val existing = allNames().map { it.lowercase() }.toSet()
        val toInsert = defaults.filter { it.name.lowercase() !in existing }
        if (toInsert.isNotEmpty()) insertAll(toInsert)
    }
}
