/*
 * Shows the settings screen as a navigation destination and turns its callbacks into navigation.
 * Back pops one entry, and the three forward callbacks each push a fixed route: item categories,
 * outfit categories or legal.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.settings.SettingsScreen

internal class SettingsNavContent(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each forward route is the AppRoute pattern string used as is, with no argument put in.
        // Each tap pushes a new entry onto the back stack.
        SettingsScreen(
            contentPadding = contentPadding,
            onNavigateBack = { navController.popBackStack() },
            onOpenItemCategories = { navController.navigate(AppRoute.SettingsCategories.pattern) },
            onOpenOutfitCategories = { navController.navigate(AppRoute.SettingsOutfitCategories.pattern) },
            onOpenLegal = { navController.navigate(AppRoute.Legal.pattern) },
        )
    }
}
