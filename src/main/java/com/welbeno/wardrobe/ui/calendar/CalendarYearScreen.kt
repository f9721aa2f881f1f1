/*
 * Draws a twelve-month wear calendar for one chosen item or outfit. It reads everything from the
 * CalendarYearViewModel's ui state and sends year steps, selections and clears back to it. The
 * screen composable lays out a scrolling column of header, selection card, month grid and legend,
 * and keeps which picker dialog is open as saveable local state. Worn days arrive as a set of ISO
 * date strings, and each month cell tests its own dates, formatted the same way, against that set.
 * A pick calls the view model first, then closes the dialog and resets the drill-down.
 */
package com.welbeno.wardrobe.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.ui.common.OutfitCover
import com.welbeno.wardrobe.ui.common.categoryLabel
import com.welbeno.wardrobe.ui.common.formatMonthTitle
import com.welbeno.wardrobe.ui.theme.WardrobeTheme
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import com.welbeno.wardrobe.ui.theme.nature.natureSun
import com.welbeno.wardrobe.ui.theme.nature.rememberNatureSun
import java.io.File
import java.time.LocalDate
import java.time.YearMonth

/** Months laid out per row in the year grid; 12 months → four rows. */
private const val MONTHS_PER_ROW = 3

/**
 * Year-at-a-glance wear map: pick an item or an outfit, and every day of
 * the chosen year shows whether it was worn.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarYearScreen(
    contentPadding: PaddingValues,
    initialYear: Int,
    onBack: () -> Unit,
    viewModel: CalendarYearViewModel = viewModel(factory = CalendarYearViewModel.factory(initialYear)),
) {
    // collectAsStateWithLifecycle stops collecting while the screen's lifecycle is below STARTED,
    // and recomposes on each new state it receives.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Picker state is UI-only — which dialog is open and which category
    // is drilled into — and is saveable so it survives configuration changes.
    var itemPickerOpen by rememberSaveable { mutableStateOf(false) }
    // A null id means the item picker shows the category list; a set id means it shows that
    // category's items.
    var pickerCategoryId by rememberSaveable { mutableStateOf<String?>(null) }
    var outfitPickerOpen by rememberSaveable { mutableStateOf(false) }

    // verticalScroll sits after both outer paddings and before the 16/8 dp padding, so the bar
    // insets stay fixed while the inner margin scrolls with the content.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.calendar_year_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.cd_back),
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(contentPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The arrows call the view model directly; the displayed year always comes back
            // through uiState rather than local state.
            YearHeader(
                year = uiState.year,
                onPrevious = viewModel::previousYear,
                onNext = viewModel::nextYear,
            )

            // Picking only flips the local dialog flags; the view model is not touched until
            // something is chosen in a picker.
            SelectionCard(
                state = uiState,
                onPickItem = { itemPickerOpen = true },
                onPickOutfit = { outfitPickerOpen = true },
                onClear = viewModel::clearSelection,
            )

            // The grid takes today from the state rather than reading the clock itself.
            YearGrid(
                year = uiState.year,
                today = uiState.today,
                wornDates = uiState.wornDates,
            )

            YearLegend()
        }
    }

    // The dialogs are composed after the Scaffold, outside the scrolling column, so they are not
    // part of the scrolled content.
    if (itemPickerOpen) {
        // Counts derive from the state's own items map.
        val counts = remember(uiState.itemsByCategoryId) {
            // Keyed on the map instance, so the counts are recomputed only when the state delivers
            // a different map; e.g. tops with 3 items and shoes with none become tops 3 and shoes
            // 0.
            uiState.itemsByCategoryId.mapValues { it.value.size }
        }
        // With no category drilled into, or one absent from the map, the item list is empty. Close
        // and pick both reset pickerCategoryId, so the next opening starts at the category level.
        CalendarItemPicker(
            categories = uiState.categories,
            counts = counts,
            selectedCategoryId = pickerCategoryId,
            items = pickerCategoryId?.let { uiState.itemsByCategoryId[it] } ?: emptyList(),
            onClose = {
                itemPickerOpen = false
                pickerCategoryId = null
            },
            onPickCategory = { pickerCategoryId = it },
            onClearCategory = { pickerCategoryId = null },
            onPickItem = {
                viewModel.selectItem(it)
                itemPickerOpen = false
                pickerCategoryId = null
            },
        )
    }

    if (outfitPickerOpen) {
        // Outfit picking has no drill-down, so only the open flag is reset, and only after the
        // view model has been called.
        CalendarOutfitPicker(
            outfits = uiState.outfits,
            outfitItemIdsByOutfitId = uiState.outfitItemIdsByOutfitId,
            allItemsById = uiState.allItemsById,
            onClose = { outfitPickerOpen = false },
            onPickOutfit = {
                viewModel.selectOutfit(it)
                outfitPickerOpen = false
            },
        )
    }
}

/** Shows the year with buttons to step one year back or forward. */
@Composable
private fun YearHeader(year: Int, onPrevious: () -> Unit, onNext: () -> Unit) {
    // The weighted Text takes all the width between the two fixed-size buttons, so the year stays
    // centred between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onPrevious) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = stringResource(R.string.cd_prev_month),
            )
        }
        Text(
            text = year.toString(),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f),
        )
        IconButton(onClick = onNext) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = stringResource(R.string.cd_next_month),
            )
        }
    }
}

/**
 * The two pick slots with the current selection above them; the clear X
 * belongs to the selection it removes, not to a button row.
 */
@Composable
private fun SelectionCard(
    state: CalendarYearUiState,
    onPickItem: () -> Unit,
    onPickOutfit: () -> Unit,
    onClear: () -> Unit,
) {
    // The surfaceVariant container pairs with the onSurfaceVariant hint and count texts drawn
    // inside it.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        border = WardrobeTheme.extras.cardBorder,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A null selection shows the hint; any other value hands the whole state to
            // SelectedSubject, which resolves names and images itself.
            when (val selection = state.selection) {
                null -> Text(
                    text = stringResource(R.string.calendar_year_hint),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                else -> SelectedSubject(
                    selection = selection,
                    state = state,
                    onClear = onClear,
                )
            }
            // Both buttons get weight 1f, so they split the row evenly regardless of label length.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(onClick = onPickItem, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.calendar_year_pick_item))
                }
                OutlinedButton(onClick = onPickOutfit, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.calendar_year_pick_outfit))
                }
            }
        }
    }
}

/**
 * Shows the picked item or outfit as a thumbnail, a title, a worn-day count and a clear button.
 * Each branch of the when below assigns both thumbnail and title exactly once, which Kotlin checks
 * for these vals, so the Row can use them the same way for either kind.
 */
@Composable
private fun SelectedSubject(
    selection: YearSelection,
    state: CalendarYearUiState,
    onClear: () -> Unit,
) {
    val thumbnail: @Composable () -> Unit
    val title: String
    when (selection) {
        is YearSelection.Item -> {
            // Lookups may miss: an unknown id leaves item null, and then the category and image
            // path are null as well.
            val item = state.allItemsById[selection.id]
            val category = item?.let { state.allCategoriesById[it.categoryId] }
            // Without a resolvable category, the title falls back to the pick-item label.
            title = category?.let(::categoryLabel) ?: stringResource(R.string.calendar_year_pick_item)
            // The lambda captures item, and Coil receives null data when there is no image path;
            // Fit inside the filled box keeps the whole photo visible on itemPhotoBackground.
            thumbnail = {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(item?.imagePath?.let(::File))
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize().background(itemPhotoBackground),
                )
            }
        }
        is YearSelection.Outfit -> {
            // A linear search over the outfit list; a missing outfit yields null, which leads to
            // the fallback title and a null cover path.
            val outfit = state.outfits.firstOrNull { it.id == selection.id }
            title = outfit?.name ?: stringResource(R.string.calendar_year_pick_outfit)
            // Keyed on the id and both maps, so the path list is rebuilt only when one of them
            // changes. Ids with no item or no imagePath are dropped; e.g. ids a, b, c where b is
            // unknown give two paths.
            val images = remember(selection.id, state.outfitItemIdsByOutfitId, state.allItemsById) {
                state.outfitItemIdsByOutfitId[selection.id]
                    .orEmpty()
                    .mapNotNull { state.allItemsById[it]?.imagePath }
            }
            thumbnail = { OutfitCover(outfit?.coverPath, images) }
        }
    }

    // The count is the size of the whole worn set; it both chooses the string and is passed into
    // it.
    val wornDays = state.wornDates.size
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The 8 dp clip trims whatever thumbnail is drawn in the fixed 56 dp square.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            thumbnail()
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(2.dp),
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Zero gets its own string instead of the plural. Otherwise wornDays selects the
            // plural form and is passed with the year, e.g. 5 and 2024.
            Text(
                text = if (wornDays == 0) {
                    stringResource(R.string.calendar_year_worn_none, state.year)
                } else {
                    pluralStringResource(R.plurals.calendar_year_worn_days, wornDays, wornDays, state.year)
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        IconButton(onClick = onClear) {
            Icon(
                imageVector = Icons.Filled.Clear,
                contentDescription = stringResource(R.string.calendar_year_clear),
            )
        }
    }
}

/**
 * (1..12).chunked(MONTHS_PER_ROW) yields [1,2,3], [4,5,6], [7,8,9] and [10,11,12], and each
 * MiniMonth gets weight 1f, so the three months share a row's width equally.
 */
@Composable
private fun YearGrid(year: Int, today: LocalDate, wornDates: Set<String>) {
    // Indexed by monthValue - 1, so the array needs at least twelve entries, January first.
    val shortNames = stringArrayResource(R.array.stats_month_short)
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        for (months in (1..12).chunked(MONTHS_PER_ROW)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // YearMonth.of rejects months outside 1 to 12, which the range above never
                // produces.
                for (month in months.map { YearMonth.of(year, it) }) {
                    MiniMonth(
                        month = month,
                        title = shortNames[month.monthValue - 1],
                        today = today,
                        wornDates = wornDates,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * One month cell: caption, then the day numbers laid out in calendar
 * weeks. A worn day is a filled primary circle around its number; today
 * is primary-ringed, or a filled circle with an onSurface ring when it
 * is also worn.
 *
 * The whole cell collapses into one semantics node carrying the spelled
 * day list.
 */
@Composable
private fun MiniMonth(
    month: YearMonth,
    title: String,
    today: LocalDate,
    wornDates: Set<String>,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only for a different month.
    val weeks = remember(month) { buildMonthCells(month).chunked(7) }
    // Tests each day of the month by its ISO string; e.g. March 2024 checks 2024-03-01 through
    // 2024-03-31. The result holds day numbers, so the per-cell test below compares ints only.
    val wornDays = remember(month, wornDates) {
        (1..month.lengthOfMonth())
            .filter { month.atDay(it).toString() in wornDates }
            .toSet()
    }
    val cdMonth = formatMonthTitle(month)
    // With no worn days, the spoken text is the month name alone. Otherwise each day is formatted
    // with the ordinal string and the results are joined with commas.
    val cd = if (wornDays.isEmpty()) {
        stringResource(R.string.calendar_year_month_a11y_none, cdMonth)
    } else {
        val days = wornDays.map { stringResource(R.string.calendar_year_day_ordinal, it) }
        stringResource(R.string.calendar_year_month_a11y, cdMonth, days.joinToString(", "))
    }

    val wornFill = MaterialTheme.colorScheme.primary
    val onWornFill = MaterialTheme.colorScheme.onPrimary
    val todayRing = MaterialTheme.colorScheme.primary
    val todayAndWornRing = MaterialTheme.colorScheme.onSurface
    // Day digits are sized in dp, so they keep a fixed size regardless of
    // the user's font scale.
    val dayFontSize = with(LocalDensity.current) { 9.dp.toSp() }
    // Setting the line height equal to the font size keeps the digit from overflowing the small
    // square cells vertically.
    val dayStyle = MaterialTheme.typography.labelSmall.copy(fontSize = dayFontSize, lineHeight = dayFontSize)

    Column(
        modifier = modifier.clearAndSetSemantics { contentDescription = cd },
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // The caption turns primary when the month has at least one worn day, so active months
        // stand out at a glance.
        Text(
            text = title,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
            color = if (wornDays.isEmpty()) MaterialTheme.colorScheme.onSurface else wornFill,
        )
        // Each row holds seven cells from buildMonthCells. A cell outside the month still takes a
        // weighted square, so the columns line up, but it shows no number.
        for (week in weeks) {
            Row(verticalAlignment = Alignment.Top) {
                for (cell in week) {
                    // Both flags require inCurrentMonth, so a neighbouring month's day in a
                    // leading or trailing slot is never marked, even if it is worn or is today.
                    val worn = cell.inCurrentMonth && cell.date.dayOfMonth in wornDays
                    val isToday = cell.inCurrentMonth && cell.date == today
                    // rememberNatureSun is called only for the today cell; every other cell passes
                    // null.
                    val sun = if (isToday) rememberNatureSun() else null
                    // aspectRatio(1f) after weight makes each cell a square with a side of one
                    // seventh of the month's width. The 1 dp padding comes before the marks,
                    // leaving a gap between neighbouring circles.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .natureSun(sun, true)
                            .padding(1.dp)
                            .then(
                                when {
                                    // The combined case must come first; otherwise the worn branch
                                    // would match and today's ring would be lost.
                                    worn && isToday -> Modifier
                                        .background(wornFill, CircleShape)
                                        .border(1.5.dp, todayAndWornRing, CircleShape)
                                    worn -> Modifier.background(wornFill, CircleShape)
                                    isToday -> Modifier.border(1.dp, todayRing, CircleShape)
                                    else -> Modifier
                                },
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Padding cells stay empty boxes. A worn day's digit switches to onPrimary
                        // so it stays readable on the filled circle.
                        if (cell.inCurrentMonth) {
                            // One line, no wrap.
                            Text(
                                text = cell.date.dayOfMonth.toString(),
                                style = dayStyle,
                                softWrap = false,
                                maxLines = 1,
                                color = if (worn) onWornFill else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Names both cell marks the grid draws. */
@Composable
private fun YearLegend() {
    // This is the same primary colour MiniMonth uses for wornFill and todayRing, so the legend
    // markers match the grid.
    val wornFill = MaterialTheme.colorScheme.primary
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The filled circle matches a worn day, and the 1 dp ring below matches a today-only day.
        // The combined today-and-worn mark has no entry of its own.
        LegendEntry(marker = Modifier.background(wornFill, CircleShape), label = stringResource(R.string.calendar_year_legend_worn))
        LegendEntry(marker = Modifier.border(1.dp, wornFill, CircleShape), label = stringResource(R.string.calendar_year_legend_today))
    }
}

/**
 * The marker modifier is appended after size(12.dp), so its background or border fills exactly
 * that square before the label.
 */
@Composable
private fun LegendEntry(marker: Modifier, label: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(modifier = Modifier.size(12.dp).then(marker))
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
