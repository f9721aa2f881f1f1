/*
 * Renders an outfit's detail screen for the outfit id taken from the route and wires each screen
 * callback to a navigation call. Back and deletion both pop the current entry, while the edit,
 * item and calendar actions push new routes built from the ids the screen reports.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.outfits.OutfitDetailScreen

internal class OutfitDetailDestination(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Nothing is shown when the route carries no outfit id.
        val id = backStackEntry.arguments?.getString(AppRoute.ARG_OUTFIT_ID) ?: return
        OutfitDetailScreen(
            outfitId = id,
            contentPadding = contentPadding,
            onBack = { navController.popBackStack() },
            onEdit = { outfitId -> navController.navigate(AppRoute.OutfitEdit.build(outfitId)) },
            onOpenItem = { itemId -> navController.navigate(AppRoute.ItemDetail.build(itemId)) },
            onAddToCalendar = { outfitId ->
                navController.navigate(AppRoute.CalendarPending.buildOutfit(outfitId)) {
                    // With launchSingleTop, a calendar entry already on top of the back stack is
                    // reused instead of a second copy being stacked on it.
                    launchSingleTop = true
                }
            },
            onDeleted = { navController.popBackStack() },
        )
    }
}
