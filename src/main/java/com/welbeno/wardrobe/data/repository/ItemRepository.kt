package com.welbeno.wardrobe.data.repository

import androidx.room.withTransaction
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.dao.ItemColorDao
import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.data.db.entities.ItemColorEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repository for [ItemEntity] and [ItemColorEntity]. Exposes read flows + write operations.
 *
 * Invariants:
 *   - The repository does NOT copy files itself — it expects the caller to have already
 *     stored the image and to pass the final path here.
 *   - Cost-per-Wear is fetched directly from SQL via [costPerWearCents].
 *   - [createItem] and [updateItem] run in `database.withTransaction { }` so partial
 *     failures don't leave items without colors, etc.
 */
class ItemRepository(
    private val database: WardrobeDatabase,
    private val dao: ItemDao,
    private val colorDao: ItemColorDao,
) {
    fun observeActive(): Flow<List<ItemEntity>> = dao.observeActive()

    /** Active and archived items alike, newest first. */
    fun observeAll(): Flow<List<ItemEntity>> = dao.observeAll()

    fun observeArchived(): Flow<List<ItemEntity>> = dao.observeAll().map { all -> all.filter { it.isArchived } }

    fun observeByCategory(categoryId: String): Flow<List<ItemEntity>> =
        dao.observeByCategory(categoryId)

    fun observeById(id: String): Flow<ItemEntity?> = dao.observeById(id)

    suspend fun findById(id: String): ItemEntity? = dao.findById(id)

    fun observeColorsForItem(itemId: String): Flow<List<ItemColorEntity>> =
        colorDao.observeForItem(itemId)

    suspend fun findColorsForItem(itemId: String): List<ItemColorEntity> =
        colorDao.findForItem(itemId)

    fun observeAllColors(): Flow<List<ItemColorEntity>> = colorDao.observeAll()

    suspend fun totalWearCount(itemId: String): Int = dao.countWears(itemId)

    /** Live-calc straight from SQL. */
    suspend fun costPerWearCents(itemId: String): Double? = dao.costPerWearCents(itemId)

    /**
     * Atomic CREATE. [colorCodes] must contain ≥ 1 entry; first entry becomes primary.
     * A negative [initialWearCount] is stored as 0.
     */
    suspend fun createItem(
        imagePath: String,
        originalImagePath: String? = null,
        categoryId: String,
        purchasePriceCents: Int,
        colorCodes: List<String>,
        purchaseDate: String?,
        notes: String?,
        initialWearCount: Int,
        initialLastWornDate: String?,
    ): String {
        // Checked before any write, because cleanedColors.first() would otherwise fail inside the
        // transaction with NoSuchElementException.
        require(colorCodes.isNotEmpty()) { "Mindestens eine Farbe ist Pflicht" }
        val cleanedColors = dedupePreservingOrder(colorCodes)
        // The id is generated outside the transaction so it can be returned once the block has
        // committed.
        val id = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()

        // If replaceForItem throws, the item insert is rolled back as well, so no item is left
        // without colours.
        database.withTransaction {
            dao.insert(
                ItemEntity(
                    id = id,
                    categoryId = categoryId,
                    imagePath = imagePath,
                    originalImagePath = originalImagePath,
                    purchasePriceCents = purchasePriceCents,
                    currency = "EUR",
                    purchaseDate = purchaseDate,
                    colorCode = cleanedColors.first(),
                    notes = notes?.takeIf { it.isNotBlank() },
                    isArchived = false,
                    initialWearCount = initialWearCount.coerceAtLeast(0),
                    initialLastWornDate = initialLastWornDate,
                    createdAt = now,
                    updatedAt = now,
                ),
            )
            colorDao.replaceForItem(id, cleanedColors.toEntities(id))
        }
        return id
    }

    /**
     * Atomic UPDATE of all fields + colors. Does NOT touch imagePath/originalImagePath
     * or createdAt/isArchived (use [setArchived] for that). Replaces color set.
     *
     * Returns false if no item with [id] exists.
     */
    suspend fun updateItem(
        id: String,
        categoryId: String,
        purchasePriceCents: Int,
        colorCodes: List<String>,
        purchaseDate: String?,
        notes: String?,
        initialWearCount: Int,
        initialLastWornDate: String?,
    ): Boolean {
        require(colorCodes.isNotEmpty()) { "Mindestens eine Farbe ist Pflicht" }
        val cleanedColors = dedupePreservingOrder(colorCodes)

        return database.withTransaction {
            // The lookup runs inside the transaction, so the update applies to the row just read.
            // A missing id returns false with nothing written.
            val existing = dao.findById(id) ?: return@withTransaction false
            // copy() keeps imagePath, originalImagePath, createdAt and isArchived from the stored
            // row.
            dao.update(
                existing.copy(
                    categoryId = categoryId,
                    purchasePriceCents = purchasePriceCents,
                    purchaseDate = purchaseDate,
                    colorCode = cleanedColors.first(),
                    notes = notes?.takeIf { it.isNotBlank() },
                    initialWearCount = initialWearCount.coerceAtLeast(0),
                    initialLastWornDate = initialLastWornDate,
                    updatedAt = System.currentTimeMillis(),
                ),
            )
            colorDao.replaceForItem(id, cleanedColors.toEntities(id))
            true
        }
    }

    /**
     * Toggle archive state; this method just flips the flag.
     * Returns false if no item with [id] exists.
     */
    suspend fun setArchived(id: String, archived: Boolean): Boolean {
        // Copying the stored row keeps every field except isArchived and updatedAt.
        val existing = dao.findById(id) ?: return false
        dao.update(
            existing.copy(
                isArchived = archived,
                updatedAt = System.currentTimeMillis(),
            ),
        )
        return true
    }

    /**
     * Deletes the item row; its colours, wear logs and outfit links go with it (CASCADE). The
     * image files are left alone. Returns false if no item with [id] exists.
     */
    suspend fun delete(id: String): Boolean {
        dao.findById(id) ?: return false
        dao.deleteById(id)
        return true
    }

    /**
     * Keeps each code's first occurrence and order, so the caller's first colour stays primary:
     * ["red", "blue", "red"] gives ["red", "blue"]. Matching is exact, so "Red" and "red" both
     * stay.
     */
    private fun dedupePreservingOrder(colors: List<String>): List<String> = colors.distinct()

    /**
     * displayOrder is the list index from 0, so the entry at order 0 is always the one stored as
     * primaryColor.
     */
    private fun List<String>.toEntities(itemId: String): List<ItemColorEntity> =
        mapIndexed { index, code -> ItemColorEntity(itemId = itemId, colorCode = code, sortOrder = index) }
}
