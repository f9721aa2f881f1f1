/*
 * Builds the settings page: a scaffold with a back arrow and a column of three tappable list
 * entries. Each entry passes its tap straight to a navigation callback supplied by the caller.
 * `SettingsEntry` turns an icon, title and subtitle into a clickable `ListItem`, and `BackButton`
 * is internal so it can serve outside this file. The page keeps no state of its own.
 */
package com.welbeno.wardrobe.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Settings page: the three entries its callbacks offer (item categories, outfit categories,
 * legal documents).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    contentPadding: PaddingValues,
    onNavigateBack: () -> Unit,
    onOpenItemCategories: () -> Unit,
    onOpenOutfitCategories: () -> Unit,
    onOpenLegal: () -> Unit,
) {
    // The column applies the scaffold's inner padding first and then the caller's
    // `contentPadding`. The entries thus clear both the top bar and whatever the outer layout
    // reserves.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Einstellungen") },
                navigationIcon = { BackButton(onNavigateBack) },
            )
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
        ) {
            // Entries appear in this fixed order, separated by dividers.
            SettingsEntry(Icons.Outlined.Category, "Kategorien", "Kategorien der Kleidungsstücke verwalten", onOpenItemCategories)
            HorizontalDivider()
            SettingsEntry(Icons.Outlined.Checkroom, "Outfit-Kategorien", "Kategorien der Outfits verwalten", onOpenOutfitCategories)
            HorizontalDivider()
            SettingsEntry(Icons.Outlined.Description, "Rechtliches", "Datenschutz, Nutzungsbedingungen, Lizenzen", onOpenLegal)
        }
    }
}

@Composable
private fun SettingsEntry(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    // `clickable` on the modifier makes the whole list row the tap target. The icon has no content
    // description because the title text already names the entry.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(subtitle) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** Top-bar back arrow shared by the settings and legal screens. */
@Composable
internal fun BackButton(onClick: () -> Unit) {
    // The arrow has no visible text, so `contentDescription` gives screen readers a label for it.
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück")
    }
}
