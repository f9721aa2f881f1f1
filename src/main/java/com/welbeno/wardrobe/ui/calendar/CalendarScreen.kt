/*
 * Draws a month calendar whose day cells preview what is logged on each date, with a top bar for
 * changing months and overlays for a selected day. All state comes from CalendarViewModel: the
 * screen collects its uiState, passes slices of it down to stateless composables, and sends user
 * actions back as method references. Item or outfit ids arriving from outside are forwarded to the
 * view model, which then shows a cancellable banner, and its one-shot events become snackbars.
 * MonthGrid finds each cell's preview by the date's ISO string, so the keys of the view model's
 * preview map must use that same format.
 */
package com.welbeno.wardrobe.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.OutfitCover
import com.welbeno.wardrobe.ui.common.formatMonthTitle
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File
import java.time.LocalDate
import java.time.YearMonth

/**
 * Entry composable for the calendar; the view model defaults to one built by its factory, so
 * callers normally pass only padding and the optional pending ids.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarScreen(
    contentPadding: PaddingValues,
    pendingItemId: String? = null,
    pendingOutfitId: String? = null,
    viewModel: CalendarViewModel = viewModel(factory = CalendarViewModel.factory()),
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen does not gather state
    // in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Each effect is keyed on its id, so a new id, including null, is forwarded again, while
    // recomposition with the same id sends nothing.
    LaunchedEffect(pendingItemId) { viewModel.setPendingItem(pendingItemId) }
    LaunchedEffect(pendingOutfitId) { viewModel.setPendingOutfit(pendingOutfitId) }

    // Keyed on Unit, so there is one collector for the composition's lifetime; showSnackbar
    // suspends until the snackbar is gone, so a later event waits until the earlier message is
    // dismissed.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            val message = when (event) {
                is CalendarEvent.OutfitAddedFromPending -> context.getString(R.string.calendar_outfit_added)
                is CalendarEvent.ItemAddedFromPending -> context.getString(R.string.calendar_item_added)
            }
            snackbarHostState.showSnackbar(message)
        }
    }

    // Recomputed only when the data feeding the day previews changes.
    val previewsByDate by remember(
        uiState.monthLogs,
        uiState.itemsById,
        uiState.outfitItemIdsByOutfitId,
        uiState.outfitsById,
    ) {
        // Reading the delegated uiState inside derivedStateOf also tracks that state, and the
        // remember keys rebuild the derived value when any of the four inputs is replaced.
        derivedStateOf { uiState.previewsByDate }
    }

    Scaffold(
        modifier = Modifier.padding(contentPadding),
        topBar = {
            TopAppBar(
                title = { TopBarTitle(uiState) },
                navigationIcon = { TopBarNavigation(viewModel) },
                actions = { TopBarActions(viewModel) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 12.dp),
        ) {
            // A pending item takes precedence, so if both ids are set only the item banner and its
            // cancel action appear.
            when {
                uiState.pendingItemId != null -> PendingActionBanner(
                    text = stringResource(R.string.calendar_pending_item_banner),
                    onCancel = viewModel::cancelPendingItem,
                )
                uiState.pendingOutfitId != null -> PendingActionBanner(
                    text = stringResource(R.string.calendar_pending_outfit_banner),
                    onCancel = viewModel::cancelPendingOutfit,
                )
            }
            WeekdayHeader()
            MonthGrid(
                month = uiState.currentMonth,
                today = uiState.today,
                previews = previewsByDate,
                onDayClick = viewModel::onDayClick,
            )
        }
    }

    // The detail sheet and the two pickers are checked on their own, so a picker can be composed
    // while the sheet is still showing; each closes only through its own dismiss callback.
    if (uiState.selectedDate != null) {
        DayDetailSheet(
            uiState = uiState,
            onDismiss = viewModel::closeDayDetail,
            onAddOutfit = viewModel::openOutfitPicker,
            onAddItem = viewModel::openItemPicker,
            onRemoveOutfit = viewModel::removeOutfitFromSelectedDay,
            onRemoveItem = viewModel::removeItemFromSelectedDay,
        )
    }

    if (uiState.outfitPickerVisible) {
        CalendarOutfitPicker(
            uiState = uiState,
            onDismiss = viewModel::closeOutfitPicker,
            onPickOutfit = viewModel::addOutfitToSelectedDay,
        )
    }

    if (uiState.itemPickerVisible) {
        CalendarItemPicker(
            uiState = uiState,
            onDismiss = viewModel::closeItemPicker,
            onCategoryChanged = viewModel::setItemPickerFilter,
            onPickItem = viewModel::addItemToSelectedDay,
        )
    }
}

@Composable
private fun TopBarTitle(uiState: CalendarUiState) {
    // The title follows currentMonth, so goToPreviousMonth, goToNextMonth and jumpToToday update
    // it through uiState.
    Text(formatMonthTitle(uiState.currentMonth))
}

@Composable
private fun TopBarNavigation(viewModel: CalendarViewModel) {
    // The back arrow sits in the navigation slot while Today and the forward arrow sit in actions,
    // so the two arrows frame the month title.
    IconButton(onClick = viewModel::goToPreviousMonth) {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, stringResource(R.string.calendar_prev_month_desc))
    }
}

@Composable
private fun TopBarActions(viewModel: CalendarViewModel) {
    TextButton(onClick = viewModel::jumpToToday) { Text(stringResource(R.string.calendar_today_action)) }
    IconButton(onClick = viewModel::goToNextMonth) {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, stringResource(R.string.calendar_next_month_desc))
    }
}

@Composable
private fun PendingActionBanner(text: String, onCancel: () -> Unit) {
    // Full-width tinted strip above the weekday header, used for either pending action with a
    // caller-supplied text and cancel callback.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 4.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the text take all width left after the close button, so long
            // messages wrap instead of pushing the button away.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
            IconButton(onClick = onCancel) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = stringResource(R.string.calendar_pending_outfit_cancel),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            }
        }
    }
}

@Composable
private fun WeekdayHeader() {
    // Week starts on Monday.
    val labels = listOf(
        R.string.calendar_weekday_mo,
        R.string.calendar_weekday_di,
        R.string.calendar_weekday_mi,
        R.string.calendar_weekday_do,
        R.string.calendar_weekday_fr,
        R.string.calendar_weekday_sa,
        R.string.calendar_weekday_so,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each label gets weight(1f), which gives it the same width as a day cell below; the
        // grid's 4.dp spacing means they match only closely.
        labels.forEach { resId ->
            Text(
                text = stringResource(resId),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun MonthGrid(
    month: YearMonth,
    today: LocalDate,
    previews: Map<String, DayPreview>,
    onDayClick: (LocalDate) -> Unit,
) {
    // Rows are rebuilt only when the month changes; chunked(7) turns, say, 35 cells into five rows
    // of seven.
    val rows = remember(month) { buildMonthCells(month).chunked(7) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { cell ->
                    DayCell(
                        cell = cell,
                        isToday = cell.date == today,
                        preview = previews[cell.date.toString()],
                        onClick = { onDayClick(cell.date) },
                        modifier = Modifier.weight(1f).aspectRatio(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun DayCell(
    cell: MonthCell,
    isToday: Boolean,
    preview: DayPreview?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Padding cells belong to the neighbouring months; their background and preview are drawn at
    // 30% alpha so they read as filler.
    val isPadDay = !cell.inCurrentMonth
    val previewAlpha = if (isPadDay) 0.3f else 1f
    // A border width of 0.dp on ordinary days means the outline colour chosen below is never
    // visible.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (isPadDay) 0.3f else 1f))
            .border(
                width = if (isToday) 2.dp else 0.dp,
                color = if (isToday) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(8.dp),
            )
            .clickable(onClick = onClick),
    ) {
        // A single logged item shows its photo, a logged outfit shows a collage cover, and a day
        // with no entries shows only the background.
        when (preview) {
            is DayPreview.SingleItem -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(itemPhotoBackground.copy(alpha = previewAlpha)),
            ) {
                // The image is loaded from a local file path; ContentScale.Fit keeps the whole
                // item visible on the photo background instead of cropping it.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(File(preview.imagePath))
                        .crossfade(true)
                        .build(),
                    contentDescription = stringResource(
                        R.string.calendar_day_thumbnail_desc,
                        cell.date.dayOfMonth.toString(),
                    ),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }

            is DayPreview.OutfitCollage -> Box(modifier = Modifier.fillMaxSize()) {
                OutfitCover(preview.coverPath, preview.itemImagePaths)
            }

            // A day with no preview draws no content layer, so only the number and the background
            // remain.
            null -> {}
        }

        // Drawn after the preview in the same Box, so the day number sits on top of any image.
        Text(
            text = cell.date.dayOfMonth.toString(),
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(horizontal = 4.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelMedium,
            color = when {
                // The padding check comes first, so a padding day that is also today keeps the
                // dimmed colour but still gets bold weight.
                isPadDay -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                isToday -> MaterialTheme.colorScheme.primary
                else -> MaterialTheme.colorScheme.onSurface
            },
            fontWeight = if (isToday) FontWeight.Bold else FontWeight.Medium,
        )

        // The badge counts entries beyond the one previewed: an entryCount of 3 passes 2 to the
        // format string, and a single entry shows no badge.
        if (preview != null && preview.entryCount > 1) {
            // Padding before clip leaves a margin from the cell edge, while the padding after
            // background gives the pill its inner space.
            Text(
                text = stringResource(R.string.calendar_day_count_more, preview.entryCount - 1),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(all = 2.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .padding(horizontal = 5.dp, vertical = 1.dp),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
