/*
 * Wires the category route to OutfitCategoryDetailScreen and turns its callbacks into navigation:
 * back pops the stack, opening an outfit pushes that outfit's detail route, and adding pushes the
 * add route carrying whatever preset the screen supplies.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.outfits.OutfitCategoryDetailScreen

// Outfits in a category; shows nothing when the route has no category id.
@Composable
internal fun AnimatedContentScope.WardrobeNavHostOutfitCategoryDetail(
    contentPadding: PaddingValues,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
) {
    // The early return leaves this destination blank rather than handing the screen a null id.
    val id = backStackEntry.arguments?.getString(AppRoute.ARG_CATEGORY_ID) ?: return
    OutfitCategoryDetailScreen(
        categoryId = id,
        paddingValues = contentPadding,
        onBack = { navController.popBackStack() },
        onOpenOutfit = { outfitId -> navController.navigate(AppRoute.OutfitDetail.build(outfitId)) },
        onAddOutfit = { preset -> navController.navigate(AppRoute.OutfitAdd.build(preset)) },
    )
}
