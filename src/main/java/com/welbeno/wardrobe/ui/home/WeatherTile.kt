/*
 * Renders a home-screen weather card from a WeatherSnapshot. WeatherTile builds the outer card and
 * decides whether it reacts to taps, then passes the snapshot to WeatherTileContent.
 * WeatherTileContent lays out a header row with an emoji, a headline temperature, and the
 * location, update time and wind, followed by a strip of PhaseColumn items when the snapshot has
 * phases. Two helpers format the update time and the precipitation using the device's default zone
 * and locale. All displayed data is read from the snapshot, and no state is kept between
 * recompositions.
 */
package com.welbeno.wardrobe.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.theme.WardrobeTheme
import com.welbeno.wardrobe.weather.WeatherPhase
import com.welbeno.wardrobe.weather.WeatherSnapshot
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

@Composable
fun WeatherTile(
    snapshot: WeatherSnapshot,
    onOpenWeatherApp: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Used as the click label that accessibility services announce for the card's action, together
    // with the Button role below.
    val openLabel = stringResource(R.string.home_weather_open_action)
    // The card is only clickable when a handler is given.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (onOpenWeatherApp != null) {
                    // Clipping before clickable keeps the press ripple inside the card's shape
                    // rather than its rectangular bounds.
                    Modifier
                        .clip(CardDefaults.shape)
                        .clickable(
                            role = Role.Button,
                            onClickLabel = openLabel,
                            onClick = onOpenWeatherApp,
                        )
                } else {
                    // An empty Modifier makes then() a no-op, so a null handler leaves the card
                    // with no click handling and no button semantics.
                    Modifier
                },
            ),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
        border = WardrobeTheme.extras.cardBorder,
    ) {
        WeatherTileContent(snapshot = snapshot)
    }
}

/** Card body: header row plus a phase strip when phases exist. */
@Composable
private fun WeatherTileContent(snapshot: WeatherSnapshot) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Header row: location + nowcast (emoji + temp + wind)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Big emoji: prefer current, fall back to first phase
            val bigEmoji = snapshot.currentEmoji ?: snapshot.phases.firstOrNull()?.emoji
            // With no current emoji and an empty phase list, no emoji Text is emitted and the
            // temperature column starts at the row's left edge.
            if (bigEmoji != null) {
                Text(
                    text = bigEmoji,
                    style = MaterialTheme.typography.headlineLarge,
                )
            }
            // This column and the right-hand one both have weight 1, so they split the width left
            // after the emoji evenly. This one fills its half, while the right one may use less.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                // Current temperature when known, otherwise the generic title.
                val headline = snapshot.currentTempC?.let {
                    stringResource(R.string.home_weather_temp, it)
                } ?: stringResource(R.string.home_weather_title)
                Text(
                    text = headline,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                )
                // Kept to one ellipsized line so a long description cannot make the header taller.
                snapshot.currentLabel?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            // With fill = false this column measures to its content, up to half of the free width,
            // and Alignment.End pins short texts to its right edge.
            Column(
                modifier = Modifier.weight(1f, fill = false),
                horizontalAlignment = Alignment.End,
            ) {
                Text(
                    text = snapshot.locationLabel,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // updatedAt is read as epoch milliseconds and shown as a short local clock time.
                Text(
                    text = stringResource(
                        R.string.home_weather_updated,
                        formatTime(snapshot.updatedAt),
                    ),
                    style = MaterialTheme.typography.bodySmall,
                )
                // Header wind appears only when current wind is known, whereas every phase column
                // always shows its own wind.
                snapshot.currentWindKmh?.let { wind ->
                    Text(
                        text = stringResource(R.string.home_weather_wind, wind),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // Phase strip: one equally weighted column per phase
        if (snapshot.phases.isNotEmpty()) {
            // Every phase gets weight 1, so n phases each receive 1/n of the width; for example,
            // four phases get a quarter each. Long labels are ellipsized rather than wrapped.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                snapshot.phases.forEach { phase ->
                    PhaseColumn(
                        phase = phase,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun PhaseColumn(
    phase: WeatherPhase,
    modifier: Modifier = Modifier,
) {
    // mergeDescendants joins the five texts into one accessibility node, so each phase is read as
    // a single item.
    Column(
        modifier = modifier.semantics(mergeDescendants = true) { },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            text = phase.label,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = phase.emoji,
            style = MaterialTheme.typography.titleLarge,
        )
        // The maximum is passed before the minimum, so the resource's first format argument is the
        // high temperature.
        Text(
            text = stringResource(
                R.string.home_weather_temp_range,
                phase.tempMaxC,
                phase.tempMinC,
            ),
            style = MaterialTheme.typography.bodySmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = stringResource(R.string.home_weather_precip, formatPrecip(phase.precipMm)),
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            text = stringResource(R.string.home_weather_wind, phase.windKmh),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The zone and locale are read on every call, so the shown time follows device setting changes.
 * For example, 0 in a UTC zone formats as the short localized form of 00:00.
 */
private fun formatTime(epochMillis: Long): String {
    val instant = Instant.ofEpochMilli(epochMillis)
    val zoned = instant.atZone(ZoneId.systemDefault())
    val formatter = DateTimeFormatter
        .ofLocalizedTime(FormatStyle.SHORT)
        .withLocale(Locale.getDefault())
    return zoned.format(formatter)
}

/**
 * Rounds to one decimal with the locale's separator: 0.25 becomes "0.3", or "0,3" in a locale that
 * uses a comma.
 */
private fun formatPrecip(mm: Double): String = String.format(Locale.getDefault(), "%.1f", mm)
