/*
 * Shows the closet categories screen and maps its two callbacks to navigation: adding an item, or
 * opening a category by its id.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.closet.ClosetCategoriesScreen

internal class ClosetCategoriesDestination(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ClosetCategoriesScreen(
            contentPadding = contentPadding,
            onAdd = { navController.navigate(AppRoute.ItemAdd.pattern) },
            onOpenCategory = { id -> navController.navigate(AppRoute.ClosetCategory.build(id)) },
        )
    }
}
