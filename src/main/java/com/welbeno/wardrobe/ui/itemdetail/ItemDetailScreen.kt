/*
 * Shows one wardrobe item's details. ItemDetailScreen asks ItemDetailViewModel to load the item by
 * id, collects its uiState, and shows either a loading text or DetailBody with the item, category,
 * colours and wear figures. The top bar offers edit, archive (behind a confirmation dialog) and
 * delete; archive and delete hand onBack to the view model. DetailBody stacks the photo, an
 * archive badge or a calendar button, an info card built from LabeledRow and InfoRowSpacer, and an
 * optional notes card. The private helpers turn the category, prices and wear counts into German
 * display strings.
 */
package com.welbeno.wardrobe.ui.itemdetail

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.domain.model.ColorCode
import com.welbeno.wardrobe.ui.common.formatIsoDate
import com.welbeno.wardrobe.ui.theme.itemPhotoBackground
import java.io.File

/**
 * Detail screen for a single wardrobe item. Data is loaded for [itemId] by
 * [ItemDetailViewModel].
 *
 * Layout: photo → archive badge or calendar button → labeled info card
 * (Kategorie / Preis / Getragen / Farben / Gekauft am) → notes card.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemDetailScreen(
  itemId: String,
  contentPadding: PaddingValues,
  onBack: () -> Unit,
  onEdit: (String) -> Unit,
  onAddToCalendar: (String) -> Unit,
  viewModel: ItemDetailViewModel = viewModel(factory = ItemDetailViewModel.factory()),
) {
  // Keyed on itemId, so the load runs again whenever the screen is reused for a different id, and
  // not on plain recomposition.
  LaunchedEffect(itemId) { viewModel.load(itemId) }
  // Collection follows the lifecycle, so state updates pause while the screen is below the started
  // state.
  val state by viewModel.uiState.collectAsStateWithLifecycle()

  // Navigate back when the item cannot be resolved.
  LaunchedEffect(state.notFound) {
    // The effect restarts each time notFound changes, and it leaves only when the flag is true, so
    // a false value does nothing.
    if (state.notFound) onBack()
  }

  // This snapshot of the item decides both whether the top bar shows its actions and whether the
  // body shows the loading text.
  val item = state.item
  // Both flags use remember, so they survive recomposition but reset if the composition is
  // recreated.
  val overflowOpen = remember { mutableStateOf(false) }
  val showArchiveDialog = remember { mutableStateOf(false) }

  Scaffold(
    topBar = {
      TopAppBar(
        title = {
          Text(
            text = state.category?.name ?: "Artikel",
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
          )
        },
        navigationIcon = {
          IconButton(onClick = onBack) {
            Icon(
              Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = "Zurück",
            )
          }
        },
        actions = {
          if (item != null) {
            // Uses the loaded item's id rather than the itemId parameter.
            IconButton(onClick = { onEdit(item.id) }) {
              Icon(
                Icons.Outlined.Edit,
                contentDescription = "Bearbeiten",
              )
            }
            IconButton(onClick = { overflowOpen.value = true }) {
              Icon(
                Icons.Outlined.MoreVert,
                contentDescription = "Mehr",
              )
            }
            // Declared inside the actions row after the MoreVert button, which makes that button
            // its anchor.
            DropdownMenu(
              expanded = overflowOpen.value,
              onDismissRequest = { overflowOpen.value = false },
            ) {
              // Only closes the menu and opens the confirmation dialog; the archive call happens
              // in the dialog's confirm button.
              DropdownMenuItem(
                text = { Text("Archivieren") },
                onClick = {
                  overflowOpen.value = false
                  showArchiveDialog.value = true
                },
              )
              // Calls delete right away with no confirmation step, and passes onBack as the
              // success callback.
              DropdownMenuItem(
                text = { Text("Löschen", color = androidx.compose.ui.graphics.Color.Unspecified) },
                onClick = {
                  overflowOpen.value = false
                  viewModel.delete(onSuccess = onBack)
                },
              )
            }
          }
        },
      )
    },
  ) { inner ->
    if (item == null) {
      // Also shown briefly for an unknown id until the notFound effect calls onBack.
      Box(
        modifier = Modifier
          .padding(inner)
          .padding(contentPadding)
          .fillMaxSize(),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = "Lade …",
          style = MaterialTheme.typography.bodyMedium,
        )
      }
    } else {
      // Receives the Scaffold's inner padding and the caller's contentPadding separately, so
      // DetailBody can apply both.
      DetailBody(
        item = item,
        category = state.category,
        colors = state.colors,
        totalWearCount = state.totalWearCount,
        costPerWearCents = state.costPerWearCents,
        outerPadding = inner,
        contentPadding = contentPadding,
        onAddToCalendar = { onAddToCalendar(item.id) },
      )
    }
  }

  // Lives outside the Scaffold, and the item check hides the dialog if the item becomes null while
  // it is open.
  if (showArchiveDialog.value && item != null) {
    // The confirm button closes the dialog before calling archive, so the dialog does not stay up
    // while the view model works.
    AlertDialog(
      onDismissRequest = { showArchiveDialog.value = false },
      confirmButton = {
        Button(
          onClick = {
            showArchiveDialog.value = false
            viewModel.archive(onBack)
          },
        ) {
          Text("Archivieren")
        }
      },
      dismissButton = {
        TextButton(onClick = { showArchiveDialog.value = false }) {
          Text("Abbrechen")
        }
      },
      title = {
        Text("Artikel archivieren?")
      },
      text = {
        Text(
          "Ein Artikel kann nicht geteilt, aber jederzeit wieder hergestellt werden.",
        )
      },
    )
  }
}

/**
 * Lays out the loaded item as one scrolling column, with a fixed 12 dp gap between its top-level
 * blocks.
 */
@Composable
private fun DetailBody(
  item: ItemEntity,
  category: CategoryEntity?,
  colors: List<ColorCode>,
  totalWearCount: Int,
  costPerWearCents: Double?,
  outerPadding: PaddingValues,
  contentPadding: PaddingValues,
  onAddToCalendar: () -> Unit,
) {
  val scroll = rememberScrollState()
  val context = LocalContext.current
  // Both paddings come before verticalScroll, so the insets stay fixed while the inner 16 dp
  // padding scrolls with the content.
  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(outerPadding)
      .padding(contentPadding)
      .verticalScroll(scroll)
      .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    // Square photo on the item photo background colour.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(1f)
        .clip(RoundedCornerShape(16.dp))
        .background(itemPhotoBackground),
      contentAlignment = Alignment.TopStart,
    ) {
      // Coil loads the photo from the local file at imagePath and crossfades it in when it is
      // ready.
      val photo = ImageRequest.Builder(context)
        .data(File(item.imagePath))
        .crossfade(true)
        .build()
      // ContentScale.Fit keeps the whole photo visible inside the square, with the background
      // colour showing around it.
      AsyncImage(
        model = photo,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit,
      )
    }

    // Archive badge (shown when archived).
    if (item.isArchived) {
      // The badge and the calendar button below exclude each other, so exactly one of them is
      // shown.
      ArchiveBadge()
    }

    // Archived items cannot be added to the calendar.
    if (!item.isArchived) {
      // The click goes to onAddToCalendar, which the caller has already bound to the item id.
      FilledTonalButton(
        onClick = onAddToCalendar,
        modifier = Modifier.fillMaxWidth(),
      ) {
        Text("In Garderobe hinzufügen")
      }
    }

    // Info table card (German labels).
    InfoCard {
      LabeledRow(
        label = "Kategorie",
        value = categoryLabel(category),
      )
      InfoRowSpacer()
      LabeledRow(
        label = "Preis",
        value = formatPrice(item.purchasePriceCents, item.currency),
      )
      InfoRowSpacer()
      LabeledRow(
        label = "Getragen",
        value = wearSummary(totalWearCount, item.initialWearCount),
      )
      // A null cost per wear drops both the row and its spacer, which keeps the gaps even.
      if (costPerWearCents != null) {
        InfoRowSpacer()
        LabeledRow(
          label = "Cost per Wear",
          value = formatCentsDouble(costPerWearCents, item.currency),
        )
      }
      // The import date row and its spacer appear only when the item has a date.
      item.initialLastWornDate?.let {
        InfoRowSpacer()
        LabeledRow(
          label = "Zuletzt getragen (Import)",
          value = formatIsoDate(it),
        )
      }
      InfoRowSpacer()
      // The label is plural only for two or more colours; an empty list shows "Farbe" with an
      // empty swatch row.
      LabeledRow(
        label = if (colors.size > 1) "Farben" else "Farbe",
      ) {
        ColorListRow(colors = colors)
      }
      // The purchase date row is optional in the same way as the import date.
      item.purchaseDate?.let {
        InfoRowSpacer()
        LabeledRow(
          label = "Gekauft am",
          value = formatIsoDate(it),
        )
      }
    }

    // Notes card, only when there are non-blank notes.
    val notes = item.notes?.takeIf { it.isNotBlank() }
    if (notes != null) {
      InfoCard {
        Text(
          text = "Notizen",
          style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Medium),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
          text = notes,
          style = MaterialTheme.typography.bodyMedium,
        )
      }
    }

    // Bottom spacing.
    Spacer(modifier = Modifier.height(16.dp))
  }
}

/**
 * Flat info card: surface-colored container, no elevation, 16 dp
 * internal padding.
 */
@Composable
private fun InfoCard(
  content: @Composable () -> Unit,
) {
  Card(
    modifier = Modifier.fillMaxWidth(),
    colors = CardDefaults.cardColors(
      containerColor = MaterialTheme.colorScheme.surface,
    ),
    elevation = CardDefaults.cardElevation(
      defaultElevation = 0.dp,
    ),
  ) {
    Column(
      modifier = Modifier.padding(16.dp),
    ) {
      // A Column wraps the content, so each child a caller passes stacks vertically.
      content()
    }
  }
}

/** Labeled row with a text value. */
@Composable
private fun LabeledRow(
  label: String,
  value: String,
) {
  // Delegates to the composable overload and wraps the text in bodyMedium style.
  LabeledRow(label = label) {
    Text(
      text = value,
      style = MaterialTheme.typography.bodyMedium,
    )
  }
}

/**
 * Labeled info-table row whose value is any composable (used by
 * the colour row).
 */
@Composable
private fun LabeledRow(
  label: String,
  value: @Composable () -> Unit,
) {
  // Puts the label on top of the value with a 2 dp gap between them.
  Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
    Text(
      text = label,
      style = MaterialTheme.typography.labelSmall,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    value()
  }
}

/** Blank 12 dp vertical gap between rows of the info card. */
@Composable
private fun InfoRowSpacer() {
  Spacer(modifier = Modifier.height(12.dp))
}

/** Row of colour swatches, each with its display name below. */
@Composable
private fun ColorListRow(colors: List<ColorCode>) {
  Row(
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.Top,
  ) {
    // Each colour gets its own column inside a single Row, which does not wrap or scroll.
    colors.forEach { color ->
      // 20 dp swatch with the display name as a caption below.
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The swatch colour comes from the ColorCode's own toComposeColor conversion.
        Box(
          modifier = Modifier
            .size(20.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(color.toComposeColor()),
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(
          text = color.displayName,
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
  }
}

/** Archive badge — visually distinguishes archived items. */
@Composable
private fun ArchiveBadge() {
  // The badge fills the width and uses the tertiary container colours, which set it apart from the
  // surface-coloured info cards.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(
        RoundedCornerShape(8.dp),
      )
      .background(MaterialTheme.colorScheme.tertiaryContainer)
      .padding(12.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = "Archiviert — nicht in der aktiven Liste",
      style = MaterialTheme.typography.bodyMedium,
      color = MaterialTheme.colorScheme.onTertiaryContainer,
    )
  }
}

/** Emoji + name for the category row, or a dash when there is no category. */
private fun categoryLabel(cat: CategoryEntity?): String {
  // A missing category shows an em dash rather than an empty row.
  if (cat == null) return "—"
  // A blank emoji is treated as absent, so no leading space appears before the name.
  val emoji = cat.iconEmoji?.takeIf { it.isNotBlank() }
  return if (emoji != null) "$emoji ${cat.name}" else cat.name
}

/** Formats minor-unit cents as “X,YY SYM” using a fixed decimal comma. */
private fun formatPrice(cents: Int, currency: String): String {
  // Zero and negative prices both show a dash, so a price of 0 cents reads as not set.
  if (cents <= 0) return "—"
  val major = cents / 100
  val minor = cents % 100
  val symbol = currencySymbol(currency)
  // Whole units come from integer division and the cents are padded to two digits; for example,
  // 1999 with EUR gives "19,99 €" and 5 gives "0,05 €".
  return "$major,%02d %s".format(minor, symbol)
}

/** Formats a fractional-cents cost-per-wear amount. */
private fun formatCentsDouble(cents: Double, currency: String): String {
  val symbol = currencySymbol(currency)
  // Converts to whole units before formatting, and String.format uses the device's default locale
  // for the decimal separator; for example, 350.0 with USD gives "3.50 $" in a dot-decimal locale.
  return "%.2f %s".format(cents / 100.0, symbol)
}

/** Maps a small set of well-known ISO-4217 codes to display symbols. */
private fun currencySymbol(code: String): String = when (code.uppercase()) {
  "EUR" -> "€"
  "USD" -> "$"
  "GBP" -> "£"
  else -> code
}

/**
 * Compose the "Getragen" row: the total wear count with an optional
 * suffix that spells out the decomposition between counts that came from
 * an import migration (`initialWearCount`) and counts that accumulated
 * through in-app wear logging.
 *
 * Examples:
 *  - `0` → `"noch nie"` (no suffix)
 *  - `5` with `initialWearCount = 0` → `"5×"`
 *  - `12` with `initialWearCount = 10` → `"12× (10 Migration + 2 App)"`
 *  - `4` with `initialWearCount = 4` → `"4× (Migration)"`
 */
private fun wearSummary(total: Int, migration: Int): String {
  // The app share is whatever the total holds beyond the migrated count.
  val app = total - migration
  // The checks run in order: a total of zero wins first, even when migration is positive.
  return when {
    total == 0 -> "noch nie"
    // A suffix appears only when migrated wears exist; with total 3 and migration 5, app is -2, so
    // this branch is skipped and the result is "3× (Migration)".
    migration > 0 && app > 0 -> "$total× ($migration Migration + $app App)"
    migration > 0 -> "$total× (Migration)"
    else -> "$total×"
  }
}
