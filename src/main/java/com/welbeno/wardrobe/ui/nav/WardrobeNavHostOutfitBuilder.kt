/*
 * Wires the outfit-add route to OutfitBuilderScreen. It reads an optional category from the
 * back-stack entry and pops the back stack when the screen cancels or saves, so both exits return
 * to the previous destination.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.outfits.OutfitBuilderScreen

// Outfit builder for a new outfit, optionally preset to a category.
@Composable
internal fun AnimatedContentScope.WardrobeNavHostOutfitBuilder(
    contentPadding: PaddingValues,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // A missing argument bundle or a missing key both yield null, which the builder receives as no
    // preset category.
    val presetCategoryId = backStackEntry.arguments?.getString(AppRoute.ARG_CATEGORY_ID)
    OutfitBuilderScreen(
        outfitId = null,
        presetCategoryId = presetCategoryId,
        contentPadding = contentPadding,
        onCancel = { navController.popBackStack() },
        onSaved = { navController.popBackStack() },
    )
}
