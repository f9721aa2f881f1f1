/*
 * Turns the repository's trip stream into a sectioned list state for the trips screen, and runs
 * create and delete requests in the view model scope. buildState runs on each emitted trip list:
 * it makes a row per trip, puts the rows into Current, Upcoming and Past buckets, and has
 * buildSection order each bucket through sortInBucket. Create outcomes go out as one-shot events
 * on a buffered channel. Deletes send no event, so the list changes only through what observeAll
 * emits.
 */
package com.welbeno.wardrobe.ui.trips

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.repository.TripOpResult
import java.time.LocalDate
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** ViewModel backing the trips list screen. */
class TripsListViewModel(
    application: Application,
    private val container: WardrobeContainer,
) : AndroidViewModel(application) {

    /**
     * Upstream collection runs while a collector exists and for 5 seconds after the last one
     * leaves. Until the first build, collectors see an empty TripsListUiState().
     */
    val uiState: StateFlow<TripsListUiState> =
        container.tripRepository.observeAll()
            .map { trips -> buildState(trips) }
            .distinctUntilChanged()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000L),
                initialValue = TripsListUiState(),
            )

    /**
     * With a BUFFERED channel, send returns without waiting for a collector until the buffer
     * fills. receiveAsFlow hands each event to a single collector, so each event is consumed once.
     */
    private val _createEvents = Channel<TripCreateEvent>(Channel.BUFFERED)
    val createEvents: Flow<TripCreateEvent> = _createEvents.receiveAsFlow()

    fun deleteTrip(id: String) {
        viewModelScope.launch { container.tripRepository.deleteTrip(id) }
    }

    fun createTrip(name: String, startDate: String, endDate: String) {
        viewModelScope.launch {
            when (val r = container.tripRepository.createTrip(name, startDate, endDate)) {
                is TripOpResult.Created ->
                    _createEvents.send(TripCreateEvent.Created(r.id))
                TripOpResult.BlankName, TripOpResult.InvalidRange ->
                    _createEvents.send(TripCreateEvent.ValidationFailed)
                // These results produce no event for the screen.
                TripOpResult.NotFound, TripOpResult.Ok -> Unit
            }
        }
    }

    private fun buildState(trips: List<TripEntity>): TripsListUiState {
        if (trips.isEmpty()) {
            return TripsListUiState(
                sections = emptyList(),
                isEmpty = true,
            )
        }
        // Today is read once per build, so every row is bucketed against the same date. Buckets
        // are recomputed only when the repository emits.
        val todayIso = LocalDate.now().toString()
        val rows = trips.map { trip ->
            TripRow(
                trip = trip,
                bucket = bucketFor(todayIso, trip.startDate, trip.endDate),
                daysCount = computeDaysCount(trip.startDate, trip.endDate),
                formattedDateRange = formatTripDateRange(trip.startDate, trip.endDate),
            )
        }
        // Sections always come in the order Current, Upcoming, Past. Empty buckets return null and
        // are dropped, so a list with only past trips yields one section.
        val sections = listOfNotNull(
            buildSection(TripBucket.Current, rows),
            buildSection(TripBucket.Upcoming, rows),
            buildSection(TripBucket.Past, rows),
        )
        return TripsListUiState(sections = sections, isEmpty = false)
    }

    private fun buildSection(
        bucket: TripBucket,
        allRows: List<TripRow>,
    ): TripsListSection? {
        val rowsInBucket = allRows.filter { it.bucket == bucket }
        if (rowsInBucket.isEmpty()) return null
        // sortInBucket orders trips rather than rows, so the order is mapped back to rows by id.
        val sortedTrips = sortInBucket(bucket, rowsInBucket.map { it.trip })
        // Rows follow the position their trip got from sortInBucket.
        val indexById = sortedTrips
            .mapIndexed { index, trip -> trip.id to index }
            .toMap()
        // Rows whose id is missing from indexById sort last via Int.MAX_VALUE. With duplicate ids,
        // toMap keeps the last index, so those rows share one position.
        val ordered = rowsInBucket.sortedBy { indexById[it.trip.id] ?: Int.MAX_VALUE }
        return TripsListSection(bucket = bucket, rows = ordered)
    }

    companion object {
        fun factory(): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    // The cast throws ClassCastException if the application is not a WardrobeApp.
                    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
                    TripsListViewModel(app, app.container)
                }
            }
    }
}
