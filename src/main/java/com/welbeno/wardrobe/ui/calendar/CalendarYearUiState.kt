/*
 * Holds what the yearly calendar screen shows: the year, today, an optional selection, worn dates
 * kept as strings, and category, item and outfit lists with lookup maps by id. All of these start
 * empty, and isLoading defaults to true.
 */
package com.welbeno.wardrobe.ui.calendar

import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import java.time.LocalDate

data class CalendarYearUiState(
    val year: Int,
    val today: LocalDate,
    val selection: YearSelection? = null,
    val wornDates: Set<String> = emptySet(),
    val categories: List<CategoryEntity> = emptyList(),
    val allCategoriesById: Map<String, CategoryEntity> = emptyMap(),
    val itemsByCategoryId: Map<String, List<ItemEntity>> = emptyMap(),
    val allItemsById: Map<String, ItemEntity> = emptyMap(),
    val outfits: List<OutfitEntity> = emptyList(),
    val outfitItemIdsByOutfitId: Map<String, List<String>> = emptyMap(),
    val isLoading: Boolean = true,
)
