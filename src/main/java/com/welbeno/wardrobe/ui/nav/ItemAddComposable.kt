/*
 * Hosts the item add screen as a navigation destination, turning its exit callbacks into back
 * stack pops.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.itemadd.ItemAddScreen

@Composable
internal fun AnimatedContentScope.ItemAddComposable(
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // Cancelling and saving both pop, so the previous screen reappears either way.
    ItemAddScreen(
        contentPadding = contentPadding,
        onBack = { navController.popBackStack() },
        onSaved = { navController.popBackStack() },
    )
}
