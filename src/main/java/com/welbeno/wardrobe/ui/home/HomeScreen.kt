package com.welbeno.wardrobe.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CardTravel
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.nav.AppRoute
import com.welbeno.wardrobe.ui.nav.WardrobeDestination
import com.welbeno.wardrobe.update.UpdateChecker
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * nav is optional, and every tile lambda calls it with ?., so with nav null the tiles are
 * clickable but do nothing; the settings action uses onOpenSettings and does not depend on nav.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    contentPadding: PaddingValues,
    nav: NavController? = null,
    onOpenSettings: () -> Unit = {},
    viewModel: HomeViewModel = viewModel(factory = HomeViewModel.factory()),
) {
    // The state is collected with lifecycle awareness, so collection pauses while the screen is
    // below STARTED, and each new HomeUiState recomposes the whole dashboard.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // remember keeps a single UpdateChecker across recompositions; this screen only reads
    // currentVersionName from it for the footer.
    val updateChecker = remember { UpdateChecker(ctx) }

    // contentPadding and the Scaffold's innerPadding are applied before verticalScroll, so the
    // scroll viewport sits inside both. The 20/16 dp padding after verticalScroll belongs to the
    // scrolled content and moves with it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    // Settings-Einstieg über externen Callback.
                    IconButton(onClick = onOpenSettings) {
                        Icon(
                            Icons.Outlined.Settings,
                            contentDescription = stringResource(R.string.home_topbar_settings_desc),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // "Heute"-Card (volle Breite, prominent farbig).
            val onCalendarClick: () -> Unit = remember(nav) {
                {
                    // remember(nav) keeps one lambda instance per NavController, so TodayCard gets
                    // an equal onClick on every recomposition until nav changes.
                    nav?.navigateTopLevel(WardrobeDestination.Calendar.route)
                }
            }
            // TodayCard receives only the two counts and the loading flag; it works out its own
            // text from them.
            TodayCard(
                itemsCount = state.todayWearItemsCount,
                outfitsCount = state.todayWearOutfitsCount,
                isLoading = state.isLoading,
                onClick = onCalendarClick,
            )

            // Schrank + Outfits nebeneinander.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                val onClosetClick: () -> Unit = remember(nav) {
                    {
                        nav?.navigateTopLevel(WardrobeDestination.Closet.route)
                    }
                }
                // While loading, the count is replaced by "–", so a zero count is never shown
                // before the real data arrives.
                DashboardTile(
                    title = stringResource(R.string.home_tile_closet_title),
                    primaryValue = if (state.isLoading) "–" else "${state.itemsCount}",
                    // Wert wird als Untertitel angezeigt.
                    secondaryText = if (state.itemsCount > 0) {
                        // The stored value is shown as a euro subtitle only when there is at least
                        // one item, e.g. 123456 cents gives "1.234 €".
                        formatCentsEuro(state.itemsValueCents)
                    } else {
                        // With no items there is no subtitle at all, and the tile shows only the
                        // title and the count.
                        null
                    },
                    icon = Icons.Outlined.Checkroom,
                    onClick = onClosetClick,
                    modifier = Modifier.weight(1f),
                )
                val onOutfitsClick: () -> Unit = remember(nav) {
                    {
                        nav?.navigateTopLevel(WardrobeDestination.Outfits.route)
                    }
                }
                DashboardTile(
                    title = stringResource(R.string.home_tile_outfits_title),
                    primaryValue = if (state.isLoading) "–" else "${state.outfitsCount}",
                    secondaryText = if (!state.isLoading && state.outfitsCount == 0) {
                        stringResource(R.string.home_tile_outfits_empty)
                    } else {
                        null
                    },
                    icon = Icons.Outlined.Style,
                    onClick = onOutfitsClick,
                    modifier = Modifier.weight(1f),
                )
            }

            // Reisen + Statistik nebeneinander.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Reisen: direktes `nav.navigate(pattern)` statt `navigateTopLevel`.
                val onTripsClick: () -> Unit = remember(nav) {
                    { nav?.navigate(AppRoute.Trips.pattern) }
                }
                // Trips is opened with a plain navigate to the route pattern, with no popUpTo or
                // state restore, so it is pushed on top of the current back stack.
                DashboardTile(
                    title = stringResource(R.string.home_tile_trips_title),
                    primaryValue = state.tripsPrimaryValue(),
                    secondaryText = state.tripsSecondaryText(),
                    icon = Icons.Outlined.CardTravel,
                    onClick = onTripsClick,
                    modifier = Modifier.weight(1f),
                )
                val onStatsClick: () -> Unit = remember(nav) {
                    {
                        nav?.navigateTopLevel(WardrobeDestination.Stats.route)
                    }
                }
                // The stats tile shows fixed resource strings and reads nothing from state.
                DashboardTile(
                    title = stringResource(R.string.home_tile_stats_title),
                    primaryValue = stringResource(R.string.home_tile_stats_primary),
                    secondaryText = stringResource(R.string.home_tile_stats_secondary),
                    icon = Icons.Outlined.QueryStats,
                    onClick = onStatsClick,
                    modifier = Modifier.weight(1f),
                )
            }

            // Column spacing still applies around the Spacer, so the footer sits about 20 + 16 +
            // 20 = 56 dp below the last tile row.
            Spacer(Modifier.height(16.dp))
            // Footer mit Versions-Info.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The version label is built in code, with only the version name taken from
                // UpdateChecker.
                Text(
                    text = "Version ${updateChecker.currentVersionName}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = stringResource(R.string.copyright),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * A full-width clickable card with a calendar icon, a fixed title and a one-line summary of
 * today's worn items and outfits.
 */
@Composable
private fun TodayCard(
    itemsCount: Int,
    outfitsCount: Int,
    isLoading: Boolean,
    onClick: () -> Unit,
) {
    // The summary covers four cases. Both counts zero gives the empty text, and only one count
    // above zero gives that count alone. Both above zero joins them, e.g. 2 items and 1 outfit
    // gives "2 Items · 1 Outfit".
    val description = when {
        // An empty description here is the signal, checked further down, to leave out the second
        // text line while loading.
        isLoading -> ""
        itemsCount == 0 && outfitsCount == 0 ->
            stringResource(R.string.home_today_empty)
        itemsCount > 0 && outfitsCount == 0 -> pluralItems(itemsCount)
        itemsCount == 0 && outfitsCount > 0 -> pluralOutfits(outfitsCount)
        else -> "${pluralItems(itemsCount)} · ${pluralOutfits(outfitsCount)}"
    }

    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            // primaryContainer als Hintergrund, onPrimaryContainer als
            // Vordergrund.
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Icon(
                imageVector = Icons.Outlined.CalendarMonth,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = stringResource(R.string.home_today_title),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                // Without this check, an empty Text would still take up a titleMedium line in the
                // card during loading.
                if (description.isNotEmpty()) {
                    Text(
                        text = description,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * A square-ish tile used for the four dashboard entries. The icon is pinned to the top-left
 * corner, and title, main value and optional subtitle are pinned to the bottom-left.
 */
@Composable
private fun DashboardTile(
    title: String,
    primaryValue: String,
    secondaryText: String?,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // aspectRatio 1.05 makes the height the width divided by 1.05. In the rows each tile gets
    // weight 1, so both tiles share the width equally and come out the same height.
    Card(
        onClick = onClick,
        modifier = modifier.aspectRatio(1.05f),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Icon and text column are aligned separately inside the Box, so the icon stays at the
            // top while the text sits at the bottom, whatever the tile size.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.align(Alignment.TopStart),
            )
            Column(
                modifier = Modifier.align(Alignment.BottomStart),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // maxLines 1 keeps a long value from growing the tile, whose height is fixed by
                // the aspect ratio.
                Text(
                    text = primaryValue,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
                // A null subtitle means no third line; the Box alignment keeps the text block at
                // the bottom either way.
                if (secondaryText != null) {
                    Text(
                        text = secondaryText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Top-Level-Navigation aus Home heraus: popUpTo zum Start-Ziel mit
 * gesichertem Zustand, singleTop und Zustands-Wiederherstellung.
 */
internal fun NavController.navigateTopLevel(route: String) {
    // Tapping the tile for the destination already shown returns early and leaves the back stack
    // unchanged.
    if (currentDestination?.route == route) return
    navigate(route) {
        // Everything above the start destination is popped, and the popped destinations' state is
        // saved so restoreState can bring it back on a later visit.
        popUpTo(WardrobeDestination.start.route) { saveState = true }
        // launchSingleTop prevents a second copy of the target from being put on top of itself.
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * "Reisen"-Tile — drei Anzeige-Zustände:
 *   1. Aktive Reise(n) → Zähler + Untertitel
 *   2. Nur upcoming → "1" + Abreise-Datum (vom nächsten Trip)
 *   3. Nichts → "0" + Einladungs-Hint
 *
 * Aktive Variante hat Vorrang vor upcoming. Wenn mehrere Reisen aktiv sind,
 * zeigen wir nur die Anzahl, nicht den Namen.
 */
private fun HomeUiState.tripsPrimaryValue(): String = when {
    // The checks run in order, so loading wins over everything and active trips win over upcoming
    // ones.
    isLoading -> "–"
    tripsActiveCount > 0 -> "$tripsActiveCount"
    // Nur Upcoming → 1 als Akzent-Number, bei "nix" → 0.
    nextUpcomingTripName != null -> "1"
    else -> "0"
}

/**
 * This is Composable because stringResource needs a composition; it follows the same case order as
 * tripsPrimaryValue, so value and subtitle always match.
 */
@Composable
private fun HomeUiState.tripsSecondaryText(): String? = when {
    isLoading -> null
    tripsActiveCount > 0 ->
        stringResource(R.string.home_tile_trips_active)
    nextUpcomingTripName != null -> {
        // If an upcoming trip has a name but no start date, the subtitle is left out entirely, so
        // the tile shows only "1".
        val date = nextUpcomingTripStartDate
            ?: return null
        stringResource(R.string.home_tile_trips_upcoming, formatTripDate(date))
    }
    else -> stringResource(R.string.home_tile_trips_empty)
}

/**
 * "348 €"-Format (statt "348,00 EUR"). Keine Komma, kein Tausender-Trennzeichen
 * unter 1 000 €.
 */
private fun formatCentsEuro(cents: Long): String {
    // Zero or negative cents give an empty string; the closet tile only calls this when itemsCount
    // > 0.
    if (cents <= 0) return ""
    // Integer division drops the cents, e.g. 34899 cents gives 348 euros.
    val euros = cents / 100
    // The digits are reversed, split into groups of three, joined with "." and reversed back. For
    // example, 1234567 gives "7654321", then "765.432.1", then "1.234.567 €".
    return "${euros.toString().reversed().chunked(3).joinToString(".").reversed()} €"
}

/**
 * ISO-Datum (`YYYY-MM-DD`) → kurzes deutsches Format `"12. Jul"` für die
 * Home-Card. Jahr wird hinten angehängt, wenn der Trip nicht im laufenden
 * Jahr liegt. Parse-Fehler → wir geben den Roh-String zurück, statt leer.
 */
private fun formatTripDate(iso: String): String = try {
    // LocalDate.parse expects the ISO form yyyy-MM-dd; anything else throws and ends up in the
    // catch below.
    val date = LocalDate.parse(iso)
    val today = LocalDate.now()
    // Only the year is compared with today from the system clock; the year is appended only for
    // dates outside the current year.
    val pattern = if (date.year == today.year) "d. MMM" else "d. MMM yyyy"
    // Locale.GERMANY gives the German short month names for MMM.
    date.format(DateTimeFormatter.ofPattern(pattern, Locale.GERMANY))
} catch (_: Exception) {
    // On any parse or format failure the raw input string is shown instead of an empty subtitle.
    iso
}

/**
 * Only exactly 1 gets the singular; 0 and every larger count use "Items".
 */
private fun pluralItems(count: Int): String = when {
    count == 1 -> "1 Item"
    else -> "$count Items"
}

/**
 * Same rule as pluralItems: only a count of 1 gives the singular "Outfit".
 */
private fun pluralOutfits(count: Int): String = when {
    count == 1 -> "1 Outfit"
    else -> "$count Outfits"
}
