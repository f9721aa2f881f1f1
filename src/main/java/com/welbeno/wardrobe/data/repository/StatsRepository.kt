package com.welbeno.wardrobe.data.repository

import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.data.db.dao.OutfitDao
import com.welbeno.wardrobe.data.db.dao.WearLogDao
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.domain.model.ColorDistributionEntry
import com.welbeno.wardrobe.domain.model.ItemPeriodWear
import com.welbeno.wardrobe.domain.model.ItemWearStats
import com.welbeno.wardrobe.domain.model.MonthlyWearCount
import com.welbeno.wardrobe.domain.model.OutfitPeriodWear
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class StatsRepository(
    private val itemDao: ItemDao,
    private val wearLogDao: WearLogDao,
    private val outfitDao: OutfitDao,
) {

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

    /**
     * Lifetime wears per active item. Cost per wear is price over wears, null when the item is
     * unpriced or never worn. Rows with an unknown colour key are skipped.
     */
    fun observeItemsWithWearStats(): Flow<List<ItemWearStats>> =
        itemDao.observeItemsWithWearStats().map { rows ->
            rows.mapNotNull { row ->
                ColorCode.fromKeyOrNull(row.colorCode)?.let { color ->
                    ItemWearStats(
                        id = row.id,
                        imagePath = row.imagePath,
                        categoryId = row.categoryId,
                        colorCode = color,
                        priceCents = row.purchasePriceCents,
                        totalWears = row.totalWears,
                        cpwCents = if (row.purchasePriceCents > 0 && row.totalWears > 0) {
                            row.purchasePriceCents.toDouble() / row.totalWears
                        } else {
                            null
                        },
                    )
                }
            }
        }

    /** Active items with their wears since [since] ("yyyy-MM-dd", inclusive). */
    fun observeItemsWornInPeriod(since: String): Flow<List<ItemPeriodWear>> =
        itemDao.observeItemsWornInPeriod(since).map { rows ->
            rows.mapNotNull { row ->
                ColorCode.fromKeyOrNull(row.colorCode)?.let { color ->
                    ItemPeriodWear(
                        row.id, row.imagePath, row.categoryId, color, row.priceCents,
                        row.lifetimeWears, row.wearsInPeriod, row.lastWornDate,
                    )
                }
            }
        }

    /** Every outfit with its wears since [since] ("yyyy-MM-dd", inclusive). */
    fun observeOutfitsWornInPeriod(since: String): Flow<List<OutfitPeriodWear>> =
        outfitDao.observeOutfitsWornInPeriod(since).map { rows ->
            rows.map {
                OutfitPeriodWear(it.id, it.name, it.coverPath, it.categoryId, it.wearsInPeriod, it.lastWornDate)
            }
        }

    /** Wear logs per month ("yyyy-MM") since [since]; months without logs are absent. */
    fun observeMonthlyWearCounts(since: String): Flow<List<MonthlyWearCount>> =
        wearLogDao.observeMonthlyWearCounts(since).map { rows ->
            rows.map { MonthlyWearCount(it.month, it.wearCount) }
        }
}
