package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.domain.model.ColorDistributionEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StatsRepository(private val itemDao: ItemDao) {

    fun observeItemCount(): Flow<Int> = itemDao.observeTotalCount()

    /**
     * A null total from the DAO is reported as 0 cents, so collectors always receive a number.
     */
    fun observeTotalValueCents(): Flow<Long> =
        itemDao.observeTotalValueCents().map { it ?: 0L }

    /**
     * Unlike the total value, null is passed through unchanged, so callers must handle a missing
     * cost per wear.
     */
    fun observeOverallCostPerWearCents(): Flow<Double?> =
        itemDao.observeOverallCostPerWearCents()

    /**
     * Item counts per primary color.
     * Rows whose persisted colorCode key is not a known [ColorCode] are skipped.
     */
    fun observeColorDistribution(): Flow<List<ColorDistributionEntry>> =
        itemDao.observePrimaryColorDistribution().map { rows ->
            rows.mapNotNull { row ->
                ColorCode.fromKeyOrNull(row.colorCode)?.let {
                    ColorDistributionEntry(it, row.itemCount)
                }
            }
        }
}
