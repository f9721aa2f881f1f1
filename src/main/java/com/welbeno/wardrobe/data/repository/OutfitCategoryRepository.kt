/*
 * Validates and applies outfit-category changes through OutfitCategoryDao and reports each outcome
 * as an OutfitCategoryOpResult instead of throwing. Name edits trim the input and reject blank
 * names or name collisions before writing. Deletion checks OutfitDao's outfit count and refuses
 * categories still in use. The observe methods pass the DAO flows straight through.
 */
package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.OutfitCategoryDao
import com.welbeno.wardrobe.data.db.dao.OutfitDao
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.defaults.OutfitCategoryDefaults
import com.welbeno.wardrobe.data.util.EmojiNormalizer
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class OutfitCategoryRepository(
    private val dao: OutfitCategoryDao,
    private val outfitDao: OutfitDao,
) {
    fun observeActive(): Flow<List<OutfitCategoryEntity>> = dao.observeActive()
    fun observeAll(): Flow<List<OutfitCategoryEntity>> = dao.observeAll()

    fun observeOutfitCounts(): Flow<Map<String, Int>> = outfitDao.observeOutfitCountsByCategory()

    suspend fun findById(id: String): OutfitCategoryEntity? = dao.findById(id)
    suspend fun countOutfits(categoryId: String): Int = outfitDao.countOutfitsByCategoryId(categoryId)

    suspend fun seedDefaultsIfEmpty() {
        dao.seedDefaults(OutfitCategoryDefaults.ALL)
    }

    /**
     * Returns BlankName for whitespace-only input, or DuplicateName with the stored spelling of
     * the clashing category. Otherwise it inserts an active custom category with a random-UUID id.
     */
    suspend fun createCustom(name: String, iconEmoji: String?): OutfitCategoryOpResult {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return OutfitCategoryOpResult.BlankName
        val existing = dao.findByNameIgnoreCase(trimmed)
        if (existing != null) return OutfitCategoryOpResult.DuplicateName(existing.name)
        // Appends after the current highest order. With a max of 4, the new category gets 5.
        val nextOrder = dao.maxSortOrder() + 1
        val entity = OutfitCategoryEntity(
            id = "outfit-cat-${UUID.randomUUID()}",
            name = trimmed,
            iconEmoji = EmojiNormalizer.normalize(iconEmoji),
            sortOrder = nextOrder,
            isActive = true,
            isCustom = true,
        )
        dao.insert(entity)
        return OutfitCategoryOpResult.Created(entity.id)
    }

    /**
     * The checks run in order: blank name, unknown id, then name collision. A blank name therefore
     * reports BlankName even for an unknown id.
     */
    suspend fun rename(id: String, newName: String, newIconEmoji: String?): OutfitCategoryOpResult {
        val trimmed = newName.trim()
        if (trimmed.isEmpty()) return OutfitCategoryOpResult.BlankName
        val existing = dao.findById(id) ?: return OutfitCategoryOpResult.NotFound
        // Excluding this id lets a category keep its own name, for example when only its emoji
        // changes.
        val collision = dao.findByNameIgnoreCase(trimmed, excludeId = id)
        if (collision != null) return OutfitCategoryOpResult.DuplicateName(collision.name)
        // Any rename marks the category custom, including a seeded default.
        dao.update(
            existing.copy(
                name = trimmed,
                iconEmoji = EmojiNormalizer.normalize(newIconEmoji),
                isCustom = true,
            )
        )
        return OutfitCategoryOpResult.Ok
    }

    suspend fun setActive(id: String, active: Boolean): OutfitCategoryOpResult {
        val existing = dao.findById(id) ?: return OutfitCategoryOpResult.NotFound
        // Skips the write when the flag already matches, and returns Ok either way.
        if (existing.isActive == active) return OutfitCategoryOpResult.Ok
        dao.update(existing.copy(isActive = active))
        return OutfitCategoryOpResult.Ok
    }

    suspend fun delete(id: String): OutfitCategoryOpResult {
        if (dao.findById(id) == null) return OutfitCategoryOpResult.NotFound
        val count = countOutfits(id)
        // Refuses to delete while outfits still use the category, and returns how many do.
        if (count > 0) return OutfitCategoryOpResult.BlockedByOutfits(count)
        dao.deleteById(id)
        return OutfitCategoryOpResult.Ok
    }

    suspend fun reorder(orderedIds: List<String>) {
        if (orderedIds.isEmpty()) return
        dao.updateSortOrders(orderedIds)
    }
}
