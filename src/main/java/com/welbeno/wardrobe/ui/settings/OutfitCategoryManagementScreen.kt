/*
 * Shows the outfit categories and their dialogs, all driven by one view-model state flow. The
 * screen collects `uiState` and passes snackbar messages to `SnackbarEffect`, which hands them
 * back through `consumeSnackbar`. It draws one `CategoryMgmtRow` per category inside
 * `CategoryMgmtScaffold`, and every row action or dialog result calls straight into the view
 * model. Which dialog is open depends only on `state.dialog`, so opening or closing one is a
 * view-model state change, not local UI state.
 */
package com.welbeno.wardrobe.ui.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Outfit categories, managed like the item categories (without drag order) through
 * [OutfitCategoryManagementViewModel].
 */
@Composable
fun OutfitCategoryManagementScreen(
    contentPadding: PaddingValues,
    onNavigateBack: () -> Unit,
    viewModel: OutfitCategoryManagementViewModel = viewModel(factory = OutfitCategoryManagementViewModel.factory()),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // `remember` keeps one `SnackbarHostState` across recompositions. A fresh instance on each
    // pass would lose a snackbar that is already showing.
    val snackbar = remember { SnackbarHostState() }
    SnackbarEffect(state.snackbarMessage, snackbar, viewModel::consumeSnackbar)

    CategoryMgmtScaffold("Outfit-Kategorien", contentPadding, snackbar, onNavigateBack, viewModel::showAddDialog) {
        // Until the first load finishes the scaffold body stays empty, so an empty list does not
        // flash before the categories arrive.
        if (!state.loaded) return@CategoryMgmtScaffold
        // A category id missing from `outfitCounts` counts as 0. For example, a new category with
        // no outfits gets the zero-count text instead of a crash or a blank.
        state.categories.forEach { category ->
            CategoryMgmtRow(
                name = category.name,
                coverPath = category.coverPath,
                iconKey = category.iconKey,
                emoji = category.iconEmoji,
                countText = countText(state.outfitCounts[category.id] ?: 0, "Outfit", "Outfits"),
                active = category.isActive,
                onEdit = { viewModel.showRenameDialog(category) },
                onMoveUp = { viewModel.moveUp(category.id) },
                onMoveDown = { viewModel.moveDown(category.id) },
                onToggleActive = { viewModel.setActive(category.id, !category.isActive) },
                onDelete = { viewModel.requestDelete(category) },
            )
        }
    }

    // At most one dialog is shown at a time, and null shows none. `BlockedDelete` offers hiding
    // instead, which calls `setActive` with false rather than deleting.
    when (val dialog = state.dialog) {
        null -> Unit
        // `Add` is matched by equality because it carries no data. The other cases are matched by
        // type because they hold the category they act on.
        OutfitCategoryMgmtDialog.Add -> CategoryFormDialog(
            title = "Neue Outfit-Kategorie",
            confirmLabel = "Anlegen",
            initialName = "",
            initialEmoji = null,
            onConfirm = viewModel::createCategory,
            onDismiss = viewModel::dismissDialog,
        )
        is OutfitCategoryMgmtDialog.Rename -> CategoryFormDialog(
            title = "Outfit-Kategorie bearbeiten",
            confirmLabel = "Speichern",
            initialName = dialog.category.name,
            initialEmoji = dialog.category.iconEmoji,
            onConfirm = { name, emoji -> viewModel.renameCategory(dialog.category.id, name, emoji) },
            onDismiss = viewModel::dismissDialog,
        )
        is OutfitCategoryMgmtDialog.ConfirmDelete -> ConfirmDeleteDialog(
            name = dialog.category.name,
            onConfirm = { viewModel.deleteCategory(dialog.category.id) },
            onDismiss = viewModel::dismissDialog,
        )
        is OutfitCategoryMgmtDialog.BlockedDelete -> BlockedDeleteDialog(
            name = dialog.category.name,
            usage = countText(dialog.outfitCount, "Outfit", "Outfits"),
            onHide = { viewModel.setActive(dialog.category.id, false) },
            onDismiss = viewModel::dismissDialog,
        )
    }
}
