/*
 * Room DAO over wear_logs, which record what was worn on which day. Reads cover one date, an
 * inclusive date range, the distinct dates in a range, the dates one item or outfit was worn, and
 * per-month counts. Deletes work by date with an outfit or an item, or by log id.
 */
package com.welbeno.wardrobe.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface WearLogDao {

    /**
     * A log whose id already exists makes the insert throw, and nothing is written.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(wearLog: WearLogEntity)

    /**
     * Newest-created log first; an empty list when the date has no logs.
     */
    @Query("SELECT * FROM wear_logs WHERE loggedDate = :date ORDER BY createdAt DESC")
    suspend fun findForDate(date: String): List<WearLogEntity>

    @Query("SELECT * FROM wear_logs WHERE loggedDate = :date ORDER BY createdAt DESC")
    fun observeForDate(date: String): Flow<List<WearLogEntity>>

    @Query(
        "SELECT * FROM wear_logs WHERE loggedDate BETWEEN :startDate AND :endDate " +
            "ORDER BY loggedDate ASC, createdAt ASC"
    )
    /**
     * BETWEEN includes both ends, so logs on startDate and endDate are both returned.
     */
    fun observeBetween(startDate: String, endDate: String): Flow<List<WearLogEntity>>

    /**
     * Several logs on one day give a single entry, and the query sets no order.
     */
    @Query("SELECT DISTINCT loggedDate FROM wear_logs WHERE loggedDate BETWEEN :startDate AND :endDate")
    fun observeDatesWithLogs(startDate: String, endDate: String): Flow<List<String>>

    /** Dates the item was worn on its own or in an outfit, each date once. */
    @Query(
        "SELECT DISTINCT w.date FROM wear_logs w LEFT JOIN outfit_items oi ON oi.outfit_id = w.outfit_id " +
            "WHERE (w.item_id = :itemId OR oi.item_id = :itemId) AND w.date BETWEEN :startDate AND :endDate ORDER BY w.date"
    )
    /**
     * LEFT JOIN keeps logs that have no outfit, so logs of the item on its own still match through
     * w.item_id.
     */
    fun observeItemWornDates(itemId: String, startDate: String, endDate: String): Flow<List<String>>

    @Query(
        "SELECT DISTINCT date FROM wear_logs WHERE outfit_id = :outfitId AND date BETWEEN :startDate AND :endDate " +
            "ORDER BY date"
    )
    fun observeOutfitWornDates(outfitId: String, startDate: String, endDate: String): Flow<List<String>>

    /**
     * Removes every log of that outfit on that date, not just one.
     */
    @Query("DELETE FROM wear_logs WHERE loggedDate = :date AND outfitId = :outfitId")
    suspend fun removeOutfitFromDate(date: String, outfitId: String)

    @Query("DELETE FROM wear_logs WHERE loggedDate = :date AND itemId = :itemId")
    suspend fun removeItemFromDate(date: String, itemId: String)

    @Query("DELETE FROM wear_logs WHERE id = :id")
    suspend fun deleteById(id: String)

    /** Logs dated on or after [since], counted per month ("yyyy-MM"), oldest month first. */
    @Query(
        "SELECT substr(date, 1, 7) AS month, COUNT(*) AS wearCount FROM wear_logs " +
            "WHERE date >= :since GROUP BY month ORDER BY month"
    )
    /**
     * Months with no logs give no row; two logs in one month and one in the next give two rows,
     * counted 2 and 1.
     */
    fun observeMonthlyWearCounts(since: String): Flow<List<MonthlyWearRow>>
}
