/*
 * Shows the legal overview as a navigation destination. Unlike the other destinations here, it
 * passes the NavHostController itself to the screen, so any navigation from it happens inside
 * LegalScreen.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.legal.LegalScreen

internal class LegalNavContent(
    private val navController: NavHostController,
    private val contentPadding: PaddingValues,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // No back callback is passed here; the screen gets the controller and the shared padding.
        LegalScreen(
            navController = navController,
            contentPadding = contentPadding,
        )
    }
}
