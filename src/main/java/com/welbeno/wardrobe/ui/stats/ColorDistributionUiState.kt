package com.welbeno.wardrobe.ui.stats

import com.welbeno.wardrobe.domain.model.ColorDistributionEntry

/**
 * Mô hình hiển thị cho màn hình phân bố màu.
 *
 * @property entries        Danh sách nhóm màu.
 * @property closetItemCount Tổng số món trong tủ.
 * @property isLoading      Còn đang tải hay không.
 */
data class ColorDistributionUiState(
    val entries: List<ColorDistributionEntry> = emptyList(),
    val closetItemCount: Int = 0,
    val isLoading: Boolean = true,
) {
    /** Tổng số món của tất cả các nhóm màu. */
    val knownTotal: Int get() = entries.sumOf { it.itemCount }
}
