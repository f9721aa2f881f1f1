package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.CategoryDao
import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.util.EmojiNormalizer
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/**
 * Reads + writes to the `categories` table.
 *
 * Invariants:
 * - `name` is unique (case-insensitive); checked here so we can return a
 *   friendly [CategoryOpResult.DuplicateName].
 * - Delete is blocked while any row in `items` references the category
 *   (active OR archived).
 */
class CategoryRepository(
    private val dao: CategoryDao,
    private val itemDao: ItemDao
) {

    /** Active-only list. */
    fun observeActive(): Flow<List<CategoryEntity>> = dao.observeActive()

    /** Everything, including inactive rows. */
    fun observeAll(): Flow<List<CategoryEntity>> = dao.observeAll()

    /** Per-category item counts. */
    fun observeItemCounts(): Flow<Map<String, Int>> = itemDao.observeItemCountsByCategory()

    suspend fun findById(id: String): CategoryEntity? = dao.findById(id)

    /** Number of items in the category, archived ones included. */
    suspend fun countItems(categoryId: String): Int =
        itemDao.countByCategoryIncludingArchived(categoryId)

    // ---------------- CRUD ----------------

    suspend fun createCustom(
        name: String,
        iconEmoji: String?
    ): CategoryOpResult {
        // Trimming comes first, so whitespace-only names count as blank and " Shirt " collides
        // with an existing "Shirt".
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return CategoryOpResult.BlankName

        val existing = dao.findByNameIgnoreCase(trimmed)
        if (existing != null) return CategoryOpResult.DuplicateName(existing.name)

        // New categories sort after every existing one; with a current maximum of 4, this row gets
        // 5.
        val nextSort = dao.maxSortOrder() + 1
        val entity = CategoryEntity(
            id = "cat-${UUID.randomUUID()}",
            name = trimmed,
            iconEmoji = EmojiNormalizer.normalize(iconEmoji),
            sortOrder = nextSort,
            isActive = true,
            isCustom = true
        )
        dao.insert(entity)
        return CategoryOpResult.Created(entity.id)
    }

    /**
     * Rename and/or change icon. `isCustom` is set to true. Case-only renames
     * such as "Shirt" → "shirt" are allowed (the duplicates check excludes
     * the row being edited).
     */
    suspend fun rename(
        id: String,
        newName: String,
        newIconEmoji: String?
    ): CategoryOpResult {
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) return CategoryOpResult.BlankName

        // Blank input is checked before the id lookup, so an unknown id with a blank name yields
        // BlankName, not NotFound.
        val existing = dao.findById(id) ?: return CategoryOpResult.NotFound

        // Excluding this row lets a case-only rename of itself pass, while still catching other
        // rows.
        val conflicting = dao.findByNameIgnoreCase(trimmed, excludeId = id)
        if (conflicting != null) return CategoryOpResult.DuplicateName(conflicting.name)

        dao.update(
            existing.copy(
                name = trimmed,
                iconEmoji = EmojiNormalizer.normalize(newIconEmoji),
                isCustom = true
            )
        )
        return CategoryOpResult.Ok
    }

    /** Hide/show without deleting. */
    suspend fun setActive(id: String, active: Boolean): CategoryOpResult {
        val existing = dao.findById(id) ?: return CategoryOpResult.NotFound
        // No write when the flag already matches; callers get Ok either way.
        if (existing.isActive == active) return CategoryOpResult.Ok
        dao.update(existing.copy(isActive = active))
        return CategoryOpResult.Ok
    }

    /**
     * Hard-delete. Refuses if any item still references the category — we
     * quote the count so the UI can render an actionable error. Callers
     * who want to deactivate instead should use [setActive].
     */
    suspend fun delete(id: String): CategoryOpResult {
        dao.findById(id) ?: return CategoryOpResult.NotFound
        // Archived items count too, so a category holding only archived items stays undeletable.
        val refs = countItems(id)
        if (refs > 0) return CategoryOpResult.BlockedByItems(refs)
        dao.deleteById(id)
        return CategoryOpResult.Ok
    }

    /**
     * Persists the given id order. Does nothing for an empty list.
     */
    suspend fun reorder(orderedIds: List<String>) {
        // An empty list returns before reaching the DAO.
        if (orderedIds.isEmpty()) return
        dao.updateSortOrders(orderedIds)
    }
}
