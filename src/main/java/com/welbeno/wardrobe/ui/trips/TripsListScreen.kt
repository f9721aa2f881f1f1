/*
 * Renders the trips screen from the view model's state: a centred placeholder when there are no
 * trips, otherwise a lazy list in which each bucket's header is followed by that bucket's trip
 * cards. A floating button sets a local flag that shows the create sheet. The sheet passes name
 * and dates to `viewModel.createTrip`, and the outcome comes back on `createEvents`. A
 * long-running effect collects those events, opening the new trip and hiding the sheet. The bucket
 * decides each header's label and how each card is dimmed or raised.
 */
package com.welbeno.wardrobe.ui.trips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.CardTravel
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbeno.wardrobe.R

/**
 * Trips list grouped by bucket, with a button that opens the create sheet.
 * Routes a tap to `onOpenTrip(tripId)`.
 */
@Composable
fun TripsListScreen(
    contentPadding: PaddingValues,
    onOpenTrip: (tripId: String) -> Unit,
    viewModel: TripsListViewModel = viewModel(factory = TripsListViewModel.factory()),
) {
    // Collection pauses while the lifecycle is below started, and each new state recomposes the
    // screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // `remember` keeps the flag across recompositions, but not across configuration changes,
    // because it is not `rememberSaveable`.
    var showCreateSheet by remember { mutableStateOf(false) }

    // Navigate to a freshly created trip.
    LaunchedEffect(Unit) {
        // The `Unit` key starts this collector once, when the screen enters composition. It stays
        // suspended here until the screen leaves composition, which cancels it.
        viewModel.createEvents.collect { event ->
            when (event) {
                is TripCreateEvent.Created -> {
                    // The id comes from the event, not from a tapped row. The sheet closes only
                    // here, so a failed create leaves it showing with the user's input.
                    onOpenTrip(event.tripId)
                    showCreateSheet = false
                }
                // The sheet checks the name and dates itself; a refusal leaves it open.
                TripCreateEvent.ValidationFailed -> Unit
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding),
    ) {
        // The floating button sits outside this branch, so it shows in both the empty and the list
        // states.
        if (uiState.isEmpty) {
            EmptyTripsState(modifier = Modifier.align(Alignment.Center))
        } else {
            // The 96dp bottom padding lets the last card scroll clear of the floating button that
            // overlays the bottom-right corner.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 16.dp, top = 12.dp, end = 16.dp, bottom = 96.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keys must be unique across the whole list, so each bucket may appear once and
                // each trip id in only one section. The prefixes stop a header key from colliding
                // with a row key.
                uiState.sections.forEach { section ->
                    item(key = "header-${section.bucket.name}") {
                        SectionHeader(bucket = section.bucket)
                    }
                    items(
                        items = section.rows,
                        key = { row -> "row-${row.trip.id}" },
                    ) { row ->
                        TripRowCard(row = row, onClick = { onOpenTrip(row.trip.id) })
                    }
                }
            }
        }

        // It is declared after the list inside the same `Box`, so it draws on top of the cards.
        ExtendedFloatingActionButton(
            text = { Text(text = stringResource(R.string.trips_fab_add)) },
            icon = { Icon(imageVector = Icons.Default.Add, contentDescription = null) },
            onClick = { showCreateSheet = true },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
        )
    }

    // `onCreate` only starts the request and does not close the sheet. Closing happens on a
    // `Created` event or through `onDismiss`.
    if (showCreateSheet) {
        TripCreateSheet(
            onDismiss = { showCreateSheet = false },
            onCreate = { name, start, end ->
                viewModel.createTrip(name, start, end)
            },
        )
    }
}

@Composable
private fun SectionHeader(bucket: TripBucket) {
    // `when` is used as an expression without `else`, so it must cover every bucket, and a new
    // bucket will not compile until it gets a label here.
    val labelRes = when (bucket) {
        TripBucket.Current -> R.string.trips_section_current
        TripBucket.Upcoming -> R.string.trips_section_upcoming
        TripBucket.Past -> R.string.trips_section_past
    }
    Column {
        // This 8dp adds to the list's 8dp item spacing, so a header sits further from the previous
        // section's last card than cards sit from each other.
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(labelRes),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = 4.dp),
        )
    }
}

@Composable
private fun TripRowCard(row: TripRow, onClick: () -> Unit) {
    // Past trips draw at 65% opacity. Current trips get 2dp tonal elevation below, and upcoming
    // trips get neither.
    val alpha = if (row.bucket == TripBucket.Past) 0.65f else 1f
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        tonalElevation = if (row.bucket == TripBucket.Current) 2.dp else 0.dp,
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = row.trip.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = row.formattedDateRange,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The first `daysCount` picks the plural form and the second fills the placeholder.
            // For example, 1 selects the "one" form and 5 the "other" form in English.
            Text(
                text = pluralStringResource(
                    R.plurals.trips_days_count,
                    row.daysCount,
                    row.daysCount,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
private fun EmptyTripsState(modifier: Modifier = Modifier) {
    // The caller's modifier, which carries the centring alignment, comes first. The 32dp
    // horizontal padding then keeps the wrapped text off the screen edges.
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        EmptyIcon(Icons.Outlined.CardTravel)
        Text(
            text = stringResource(R.string.trips_empty_headline),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.trips_empty_intro),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun EmptyIcon(icon: ImageVector) {
    // `RoundedCornerShape(50)` means 50 percent corners. Around the square icon plus its 20dp
    // padding, this gives a circular badge.
    Surface(
        shape = RoundedCornerShape(50),
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        modifier = Modifier.padding(bottom = 4.dp),
    ) {
        Box(modifier = Modifier.padding(20.dp).clip(RoundedCornerShape(50))) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
