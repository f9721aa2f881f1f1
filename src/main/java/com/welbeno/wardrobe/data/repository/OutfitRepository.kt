/*
 * Keeps outfits and their item links in the wardrobe database, passing reads through to the DAO as
 * Room flows or suspend calls. Writes reject a name that is blank after trimming. Create and
 * update write the outfit row and its item links inside one Room transaction. Every path that
 * writes links goes through toOutfitItems, which turns an ordered ID list and an optional layout
 * map into rows whose sortOrder follows list position. reorderItems reads the saved layout first
 * and passes it back in, so item positions survive a reorder. Update keeps the cover path unless a
 * new one is given, and delete also removes the stored cover by outfit id.
 */
package com.welbeno.wardrobe.data.repository

import androidx.room.withTransaction
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.db.dao.OutfitDao
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.storage.OutfitCoverStorage
import java.util.UUID
import kotlinx.coroutines.flow.Flow

class OutfitRepository(
    private val database: WardrobeDatabase,
    private val dao: OutfitDao,
    private val coverStorage: OutfitCoverStorage,
) {
    fun observeAll(): Flow<List<OutfitEntity>> = dao.observeAll()
    fun observeAllOutfitItems(): Flow<List<OutfitItemEntity>> = dao.observeAllOutfitItems()
    fun observeItemsInOutfit(outfitId: String): Flow<List<ItemEntity>> =
        dao.observeItemsInOutfit(outfitId)

    /** Saved layout per item; rows missing any of posX, posY or scale are left out. */
    suspend fun getLayoutByItemId(outfitId: String): Map<String, OutfitItemLayout> =
        dao.getOutfitItemRows(outfitId).mapNotNull { row ->
            val px = row.posX
            val py = row.posY
            val sc = row.scale
            // A row with posX 0.2, posY null and scale 1.0 is dropped, so that item gets null
            // layout fields if this map is passed back through toOutfitItems.
            if (px != null && py != null && sc != null) {
                row.itemId to OutfitItemLayout(posX = px, posY = py, scale = sc)
            } else {
                null
            }
        }.toMap()

    fun observeTotalCents(outfitId: String): Flow<Long> = dao.observeOutfitTotalCents(outfitId)
    suspend fun findById(id: String): OutfitEntity? = dao.findOutfitById(id)
    fun observeById(id: String): Flow<OutfitEntity?> = dao.observeOutfitById(id)

    suspend fun createOutfit(
        name: String,
        categoryId: String?,
        itemIds: List<String>,
        notes: String? = null,
        layoutByItemId: Map<String, OutfitItemLayout> = emptyMap(),
        coverPath: String? = null,
    ): OutfitOpResult {
        // A name of "   " trims to empty and returns BlankName before any id is made or row is
        // written.
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return OutfitOpResult.BlankName
        val id = "outfit-${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        // Notes are trimmed, and blank notes are stored as null rather than as an empty string.
        val entity = OutfitEntity(
            id = id,
            name = trimmed,
            notes = notes?.trim()?.takeIf { it.isNotEmpty() },
            categoryId = categoryId,
            createdAt = now,
            updatedAt = now,
            coverPath = coverPath,
        )
        // The links are built before the transaction opens, so only the inserts run inside it.
        val links = toOutfitItems(itemIds, id, layoutByItemId)
        database.withTransaction {
            dao.insertOutfit(entity)
            // The insert is skipped when there are no items, which allows an outfit with no
            // members.
            if (links.isNotEmpty()) dao.insertOutfitItems(links)
        }
        return OutfitOpResult.Created(id)
    }

    /**
     * Updates outfit metadata and item membership. Keeps [OutfitEntity.coverPath] when [coverPath] is null;
     * use [setCoverPath] to replace/remove it.
     */
    suspend fun updateOutfit(
        id: String,
        name: String,
        categoryId: String?,
        itemIds: List<String>,
        notes: String? = null,
        layoutByItemId: Map<String, OutfitItemLayout> = emptyMap(),
        coverPath: String? = null,
    ): OutfitOpResult {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return OutfitOpResult.BlankName
        return database.withTransaction {
            // This return leaves only the transaction block, so NotFound becomes the result and
            // nothing is written.
            val current = dao.findOutfitById(id) ?: return@withTransaction OutfitOpResult.NotFound
            dao.updateOutfit(
                current.copy(
                    name = trimmed,
                    notes = notes?.trim()?.takeIf { it.isNotEmpty() },
                    categoryId = categoryId,
                    updatedAt = System.currentTimeMillis(),
                    coverPath = coverPath ?: current.coverPath,
                ),
            )
            // Links are rebuilt from itemIds, and items missing from layoutByItemId get null posX,
            // posY and scale. With the default empty map, every new link row has no layout.
            dao.replaceItemsForOutfit(id, toOutfitItems(itemIds, id, layoutByItemId))
            OutfitOpResult.Ok
        }
    }

    suspend fun delete(id: String): OutfitOpResult {
        // An unknown id returns NotFound before the row delete or the cover storage delete runs.
        dao.findOutfitById(id) ?: return OutfitOpResult.NotFound
        dao.deleteOutfitById(id)
        coverStorage.delete(id) // Also removes the stored cover file.
        return OutfitOpResult.Ok
    }

    /** Replace membership + order in one call. */
    suspend fun reorderItems(outfitId: String, orderedItemIds: List<String>): OutfitOpResult {
        findById(outfitId) ?: return OutfitOpResult.NotFound
        // The saved layout is passed on, so each item keeps its posX, posY and scale.
        dao.replaceItemsForOutfit(outfitId, toOutfitItems(orderedItemIds, outfitId, getLayoutByItemId(outfitId)))
        return OutfitOpResult.Ok
    }

    /** Set or clear the custom cover photo path for an outfit. The file on disk is left alone. */
    suspend fun setCoverPath(outfitId: String, coverPath: String?): OutfitOpResult {
        findById(outfitId) ?: return OutfitOpResult.NotFound
        // The current time is passed so the change counts as an update.
        dao.setCoverPath(outfitId, coverPath, System.currentTimeMillis())
        return OutfitOpResult.Ok
    }

    private fun toOutfitItems(
        itemIds: List<String>,
        outfitId: String,
        layoutByItemId: Map<String, OutfitItemLayout> = emptyMap(),
    ): List<OutfitItemEntity> = itemIds.distinct().mapIndexed { index, itemId ->
        val layout = layoutByItemId[itemId]
        OutfitItemEntity(
            outfitId = outfitId,
            itemId = itemId,
            sortOrder = index,
            posX = layout?.posX,
            posY = layout?.posY,
            scale = layout?.scale,
        )
    }
}
