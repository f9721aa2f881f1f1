/*
 * Shows a trip's detail screen for the trip id in the route. Back and deletion pop this entry off
 * the stack, and the packing action pushes the packing route for the trip id the screen reports.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.trips.TripDetailScreen

internal class TripDetailDestination(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Nothing is shown when the route carries no trip id.
        val id = backStackEntry.arguments?.getString(AppRoute.ARG_TRIP_ID) ?: return
        TripDetailScreen(
            tripId = id,
            contentPadding = contentPadding,
            onBack = { navController.popBackStack() },
            onOpenPacking = { tripId -> navController.navigate(AppRoute.TripPacking.build(tripId)) },
            onDeleted = { navController.popBackStack() },
        )
    }
}
