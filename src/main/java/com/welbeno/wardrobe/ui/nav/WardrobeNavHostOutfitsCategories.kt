/*
 * Wires the categories list route to OutfitsCategoriesScreen, mapping create to the add route with
 * no preset and a category tap to that category's detail route.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.outfits.OutfitsCategoriesScreen

// Outfits categories list.
@Composable
internal fun AnimatedContentScope.WardrobeNavHostOutfitsCategories(
    contentPadding: PaddingValues,
    navController: NavHostController,
) {
    // Both callbacks push a new destination without popping this one, so back returns to this
    // list.
    OutfitsCategoriesScreen(
        paddingValues = contentPadding,
        onCreateOutfit = { navController.navigate(AppRoute.OutfitAdd.build()) },
        onOpenCategory = { id -> navController.navigate(AppRoute.OutfitCategory.build(id)) },
    )
}
