/*
 * Shows the trips list with the padding given at construction and turns a tapped trip's id into
 * navigation to that trip's detail route.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.trips.TripsListScreen

internal class TripsListDestination(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        TripsListScreen(
            contentPadding = contentPadding,
            onOpenTrip = { id -> navController.navigate(AppRoute.TripDetail.build(id)) },
        )
    }
}
