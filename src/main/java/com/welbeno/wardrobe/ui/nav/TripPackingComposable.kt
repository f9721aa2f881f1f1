/*
 * Shows the packing screen for the trip id carried in the route arguments, with back popping the
 * navigation stack.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.trips.TripPackingScreen

@Composable
internal fun AnimatedContentScope.TripPackingComposable(
    backStackEntry: NavBackStackEntry,
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // A missing trip id argument returns early and leaves this destination empty.
    val tripId = backStackEntry.arguments?.getString(AppRoute.ARG_TRIP_ID) ?: return
    TripPackingScreen(
        tripId = tripId,
        contentPadding = contentPadding,
        onBack = { navController.popBackStack() },
    )
}
