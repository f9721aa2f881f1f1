/*
 * Keeps trips and the items or outfits assigned to them, checking input before handing entities to
 * TripDao. Reads pass DAO flows and lookups straight through, while trip writes return a
 * TripOpResult so callers can tell a blank name, a reversed date range or a missing trip from
 * success. Assignments are rows keyed by trip id, ref id and a ref type of "item" or "outfit",
 * each carrying a packed flag. setItemPacked reads the current assignment rows first, then either
 * updates the item's existing row or inserts a new one.
 */
package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.TripDao
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Owns Trip CRUD and trip_item assignments.
 */
class TripRepository(private val dao: TripDao) {

    // ---- Reads ----
    fun observeAll(): Flow<List<TripEntity>> = dao.observeAll()
    fun observeById(id: String): Flow<TripEntity?> = dao.observeTripById(id)
    suspend fun findById(id: String): TripEntity? = dao.findTripById(id)
    fun observeAssignmentsForTrip(tripId: String): Flow<List<TripItemEntity>> =
        dao.observeItemsForTrip(tripId)

    // ---- Writes ----
    suspend fun createTrip(
        name: String,
        startDate: String,
        endDate: String,
        notes: String? = null,
    ): TripOpResult {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return TripOpResult.BlankName
        // This compares the strings character by character, so it matches date order only when
        // both use the same fixed-width year-month-day form. Equal start and end dates pass, which
        // allows a one-day trip.
        if (startDate > endDate) return TripOpResult.InvalidRange
        // The id is "trip-" followed by a random UUID, so it does not depend on the name or the
        // dates.
        val id = "trip-${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        dao.insertTrip(
            TripEntity(
                id = id,
                name = trimmed,
                startDate = startDate,
                endDate = endDate,
                coverImagePath = null,
                notes = notes?.trim()?.takeIf { it.isNotEmpty() },
                createdAt = now,
                updatedAt = now,
            ),
        )
        return TripOpResult.Created(id)
    }

    /**
     * Update fields on an existing trip. A null coverImagePath leaves the existing
     * cover in place; a null or blank notes value clears the notes.
     */
    suspend fun updateTrip(
        id: String,
        name: String,
        startDate: String,
        endDate: String,
        notes: String? = null,
        coverImagePath: String? = null,
    ): TripOpResult {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return TripOpResult.BlankName
        if (startDate > endDate) return TripOpResult.InvalidRange
        // Name and range are checked before the lookup, so a blank name on an unknown id yields
        // BlankName rather than NotFound.
        val existing = dao.findTripById(id) ?: return TripOpResult.NotFound
        dao.updateTrip(
            existing.copy(
                name = trimmed,
                startDate = startDate,
                endDate = endDate,
                notes = notes?.trim()?.takeIf { it.isNotEmpty() },
                coverImagePath = coverImagePath ?: existing.coverImagePath,
                updatedAt = System.currentTimeMillis(),
            ),
        )
        return TripOpResult.Ok
    }

    suspend fun deleteTrip(id: String): TripOpResult {
        // The lookup exists only so a missing id reports NotFound. It is a separate call from the
        // delete, not one atomic step.
        dao.findTripById(id) ?: return TripOpResult.NotFound
        dao.deleteTripById(id)
        return TripOpResult.Ok
    }

    suspend fun addAssignment(tripId: String, refId: String, refType: String) {
        // Any other refType throws IllegalArgumentException before anything is written.
        require(refType == "item" || refType == "outfit") {
            "refType must be 'item' or 'outfit', was: $refType"
        }
        // New assignments always start unpacked. Use setPacked or setItemPacked to change that.
        dao.insertTripItem(
            TripItemEntity(
                tripId = tripId,
                refId = refId,
                refType = refType,
                isPacked = false,
            ),
        )
    }

    suspend fun removeAssignment(tripId: String, refId: String, refType: String) {
        dao.removeTripItem(tripId, refId, refType)
    }

    suspend fun setPacked(tripId: String, refId: String, refType: String, packed: Boolean) {
        dao.setPacked(tripId, refId, refType, packed)
    }

    /**
     * Convenience that takes an itemId and assumes refType = "item"; outfit-level
     * packed state goes through [setPacked] directly.
     */
    suspend fun setItemPacked(tripId: String, itemId: String, packed: Boolean) {
        // An item already on the trip has its row updated; an item reached only through an
        // outfit gets a row of its own, with packed set on insert.
        val onTrip = dao.observeItemsForTrip(tripId).first().any { it.refId == itemId && it.refType == "item" }
        // Here first() takes a single snapshot of the trip's rows rather than observing them. Only
        // rows with refType "item" count, so a matching outfit row does not.
        if (onTrip) {
            dao.setPacked(tripId, itemId, "item", packed)
            return
        }
        // The packed value is set in the inserted row itself, so no separate setPacked call
        // follows.
        dao.insertTripItem(
            TripItemEntity(
                tripId = tripId,
                refId = itemId,
                refType = "item",
                isPacked = packed,
            ),
        )
    }
}
