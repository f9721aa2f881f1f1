package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ColorDistributionEntry

/**
 * Mô hình hiển thị cho màn hình trang Thống kê.
 *
 * @property itemsCount           Số món trong tủ.
 * @property totalValueCents      Tổng giá trị tủ, tính bằng cent.
 * @property overallCostPerWearCents Giá/lần dùng trung bình toàn tủ (cent), có thể null.
 * @property colorDistribution    Phân bố màu trong tủ.
 * @property isLoading            Còn đang tải hay không.
 */
data class StatsUiState(
    val itemsCount: Int = 0,
    val totalValueCents: Long = 0L,
    val overallCostPerWearCents: Double? = null,
    val colorDistribution: List<ColorDistributionEntry> = emptyList(),
    val isLoading: Boolean = true,
)
