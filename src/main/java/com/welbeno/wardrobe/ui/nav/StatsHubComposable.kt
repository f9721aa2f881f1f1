/*
 * Hosts the statistics hub as a navigation destination, linking its color distribution entry to
 * that route.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.stats.StatsHubScreen

@Composable
internal fun AnimatedContentScope.StatsHubComposable(
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // Passing null for onOpenPlanned gives the screen no handler for that action.
    StatsHubScreen(
        contentPadding = contentPadding,
        onOpenColorDistribution = {
            navController.navigate(AppRoute.StatsColorDistribution.pattern)
        },
        onOpenPlanned = null,
    )
}
