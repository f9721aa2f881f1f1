/*
 * Shows the closet items of one category as a navigation destination. It reads the category id
 * from the back-stack entry's arguments and hands it to the screen. Back pops the stack, and
 * opening an item pushes that item's detail route.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.closet.ClosetCategoryItemsScreen

internal class ClosetCategoryItemsNavContent(
    private val contentPadding: PaddingValues,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // If the arguments are null or hold no string under ARG_CATEGORY_ID, the function returns
        // early and this destination draws nothing.
        val categoryId = backStackEntry.arguments?.getString(AppRoute.ARG_CATEGORY_ID) ?: return
        // The item id goes through AppRoute.ItemDetail.build to form the route, so going back from
        // the detail screen returns to this list.
        ClosetCategoryItemsScreen(
            initialCategoryId = categoryId,
            contentPadding = contentPadding,
            onBack = { navController.popBackStack() },
            onOpenItem = { id -> navController.navigate(AppRoute.ItemDetail.build(id)) },
        )
    }
}
