/*
 * Adapts the color distribution statistics screen into a navigation destination that only needs
 * padding and a controller for leaving.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.stats.ColorDistributionScreen

@Composable
internal fun AnimatedContentScope.ColorDistributionComposable(
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // Back pops this entry, returning to whatever screen navigated here.
    ColorDistributionScreen(
        onBack = { navController.popBackStack() },
        contentPadding = contentPadding,
    )
}
