/*
 * Shows the outfit-category management screen as a navigation destination. It passes the shared
 * content padding through and pops one back-stack entry when the screen asks to go back.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.settings.OutfitCategoryManagementScreen

/**
 * Keeps the padding and controller, so each call only needs the scope and entry that the
 * destination supplies.
 */
internal class OutfitCategoryManagementNavContent(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        OutfitCategoryManagementScreen(
            contentPadding = contentPadding,
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
