/*
 * Records which items and outfits were worn on which date, keyed by date strings, over WearLogDao.
 * Range and date queries pass the DAO's flows through unchanged. Each row added here holds either
 * an itemId or an outfitId, never both. The add methods skip an entry already present for that
 * date and report whether they inserted one.
 */
package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.WearLogDao
import com.welbeno.wardrobe.data.db.entities.WearLogEntity

import java.util.UUID

import kotlinx.coroutines.flow.Flow

/** Owns wear logs (per-date item / outfit records). */
class WearLogRepository(private val dao: WearLogDao) {

    fun observeForDate(date: String): Flow<List<WearLogEntity>> = dao.observeForDate(date)
    /**
     * The start and end strings reach the DAO as they are, with no order check here.
     */
    fun observeBetween(startDate: String, endDate: String): Flow<List<WearLogEntity>> =
        dao.observeBetween(startDate, endDate)
    fun observeDatesWithLogs(startDate: String, endDate: String): Flow<List<String>> =
        dao.observeDatesWithLogs(startDate, endDate)

    /** ISO dates in [from]..[to] on which the item was worn, alone or in an outfit. */
    fun observeItemWornDates(itemId: String, from: String, to: String): Flow<List<String>> =
        dao.observeItemWornDates(itemId, from, to)
    fun observeOutfitWornDates(outfitId: String, from: String, to: String): Flow<List<String>> =
        dao.observeOutfitWornDates(outfitId, from, to)

    suspend fun findForDate(date: String): List<WearLogEntity> = dao.findForDate(date)

    /** Adds an item to the date if not already present. Returns true if inserted. */
    suspend fun addItem(date: String, itemId: String): Boolean {
        // Finding a duplicate loads every log for the date and searches it in memory. The check
        // and the insert are two calls, not one transaction.
        val existing = dao.findForDate(date)
        if (existing.any { it.itemId == itemId }) return false
        dao.insert(
            WearLogEntity(
                id = "wear-${UUID.randomUUID()}",
                date = date,
                itemId = itemId,
                outfitId = null,
                createdAt = System.currentTimeMillis(),
            ),
        )
        return true
    }

    /**
     * Works like addItem, but for outfits: it matches on outfitId and stores a null itemId. It
     * returns false when the outfit is already logged for that date.
     */
    suspend fun addOutfit(date: String, outfitId: String): Boolean {
        val existing = dao.findForDate(date)
        if (existing.any { it.outfitId == outfitId }) return false
        dao.insert(
            WearLogEntity(
                id = "wear-${UUID.randomUUID()}",
                date = date,
                itemId = null,
                outfitId = outfitId,
                createdAt = System.currentTimeMillis(),
            ),
        )
        return true
    }

    /**
     * The DAO call takes both the date and the item id, so removing one date's entry is scoped by
     * both.
     */
    suspend fun removeItem(date: String, itemId: String) {
        dao.removeItemFromDate(date, itemId)
    }

    suspend fun removeOutfit(date: String, outfitId: String) {
        dao.removeOutfitFromDate(date, outfitId)
    }
}
