/*
 * Builds the home screen summary from the wardrobe database by combining five observed flows (item
 * count, item value, outfits, trips and today's wear logs) into one HomeUiState. The combined
 * state is exposed as a StateFlow held in viewModelScope. The companion factory supplies the
 * application and its container.
 */
package com.welbeno.wardrobe.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import java.time.LocalDate
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(
    application: Application,
    container: WardrobeContainer,
) : AndroidViewModel(application) {

    private val database = container.database
    /**
     * Fixed once at construction as an ISO date string. It is compared to trip dates as strings,
     * which orders correctly only if those dates use the same yyyy-MM-dd form.
     */
    private val today = LocalDate.now().toString()

    private val itemsCountFlow = database.itemDao().observeTotalCount()
    /**
     * The DAO may report null, for example when there are no items to sum, so null becomes 0
     * cents.
     */
    private val itemsValueFlow = database.itemDao().observeTotalValueCents()
        .map { it ?: 0L }
    private val outfitsFlow = database.outfitDao().observeAll()
    private val tripsFlow = database.tripDao().observeAll()
    private val todayLogsFlow = database.wearLogDao().observeForDate(today)

    /**
     * combine emits only after every source flow has produced a value, so isLoading flips to false
     * on the first full set of data.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        itemsCountFlow,
        itemsValueFlow,
        outfitsFlow,
        tripsFlow,
        todayLogsFlow,
    ) { itemsCount, itemsValue, outfits, trips, todayLogs ->
        val activeTrips = trips.count { it.startDate <= today && today <= it.endDate }
        // Among trips starting after today, this takes the earliest. With starts 2030-05-01 and
        // 2030-03-10, it picks the March trip.
        val nextUpcoming = trips
            .filter { it.startDate > today }
            .minByOrNull { it.startDate }
        // The upcoming trip is shown only while no trip is active. Otherwise both of its fields
        // stay null.
        HomeUiState(
            itemsCount = itemsCount,
            itemsValueCents = itemsValue,
            outfitsCount = outfits.size,
            tripsActiveCount = activeTrips,
            nextUpcomingTripName = nextUpcoming?.takeIf { activeTrips == 0 }?.name,
            nextUpcomingTripStartDate = nextUpcoming?.takeIf { activeTrips == 0 }?.startDate,
            todayWearItemsCount = todayLogs.count { it.itemId != null },
            todayWearOutfitsCount = todayLogs.count { it.outfitId != null },
            isLoading = false,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = HomeUiState(),
    )

    /**
     * The upstream flows stay collected for 5 seconds after the last subscriber leaves. Until the
     * first emission, the default state with isLoading true is shown.
     */
    companion object {
        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws if the application is not a WardrobeApp.
                val app = this[APPLICATION_KEY] as WardrobeApp
                HomeViewModel(app, app.container)
            }
        }
    }
}
