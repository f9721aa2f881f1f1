/*
 * Shows the detail screen for the item id in the route arguments and routes its back, edit and
 * calendar actions through the navigation controller.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.itemdetail.ItemDetailScreen

@Composable
internal fun AnimatedContentScope.ItemDetailComposable(
    backStackEntry: NavBackStackEntry,
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // A missing id argument returns early, so nothing is composed.
    val itemId = backStackEntry.arguments?.getString(AppRoute.ARG_ITEM_ID) ?: return
    ItemDetailScreen(
        itemId = itemId,
        contentPadding = contentPadding,
        onBack = { navController.popBackStack() },
        onEdit = { navController.navigate(AppRoute.ItemEdit.build(it)) },
        onAddToCalendar = { id ->
            navController.navigate(AppRoute.CalendarPending.build(id)) {
                // Single-top keeps repeated taps from stacking duplicate calendar entries on top.
                launchSingleTop = true
            }
        },
    )
}
