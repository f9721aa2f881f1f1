/*
 * Shows the edit screen for the item id in the route arguments; cancelling and saving both pop
 * back to the previous screen.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.itemedit.ItemEditScreen

@Composable
internal fun AnimatedContentScope.ItemEditComposable(
    backStackEntry: NavBackStackEntry,
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // If the item id argument is absent the function returns before composing anything.
    val itemId = backStackEntry.arguments?.getString(AppRoute.ARG_ITEM_ID) ?: return
    ItemEditScreen(
        itemId = itemId,
        contentPadding = contentPadding,
        onCancel = { navController.popBackStack() },
        onSaved = { navController.popBackStack() },
    )
}
