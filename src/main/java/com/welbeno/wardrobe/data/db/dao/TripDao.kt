/*
 * Room DAO for trips and the rows on each trip's packing list. Reads come either as Flows that
 * re-emit when their tables change or as one-shot suspend lookups, and writes are suspend calls. A
 * trip item has no id here: it is matched by tripId together with refId and refType, and
 * removeTripItem and setPacked filter on all three.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Trip data access.
 */
@Dao
interface TripDao {

    /**
     * Trips with the largest startDate come first.
     */
    @Query("SELECT * FROM trips ORDER BY startDate DESC")
    fun observeAll(): Flow<List<TripEntity>>

    @Query("SELECT * FROM trips WHERE id = :id LIMIT 1")
    fun observeTripById(id: String): Flow<TripEntity?>

    /**
     * One-shot form of observeTripById, which returns null when no trip has the id.
     */
    @Query("SELECT * FROM trips WHERE id = :id LIMIT 1")
    suspend fun findTripById(id: String): TripEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTrip(trip: TripEntity)

    /**
     * Room matches the row by primary key, so a trip whose key is not in the table changes
     * nothing.
     */
    @Update
    suspend fun updateTrip(trip: TripEntity)

    @Query("DELETE FROM trips WHERE id = :id")
    suspend fun deleteTripById(id: String)

    // ---------- trip items ----------

    @Query("SELECT * FROM trip_items WHERE tripId = :tripId")
    fun observeItemsForTrip(tripId: String): Flow<List<TripItemEntity>>

    /**
     * ABORT makes the insert throw on a constraint conflict, and nothing is written.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTripItem(tripItem: TripItemEntity)

    @Query(
        "DELETE FROM trip_items WHERE tripId = :tripId AND refId = :refId AND refType = :refType"
    )
    /**
     * If no row matches all three values, nothing is deleted.
     */
    suspend fun removeTripItem(tripId: String, refId: String, refType: String)

    @Query(
        "UPDATE trip_items SET isPacked = :isPacked " +
            "WHERE tripId = :tripId AND refId = :refId AND refType = :refType"
    )
    /**
     * Changes the packed flag only on rows matching trip, ref id and ref type together.
     */
    suspend fun setPacked(tripId: String, refId: String, refType: String, isPacked: Boolean)
}
