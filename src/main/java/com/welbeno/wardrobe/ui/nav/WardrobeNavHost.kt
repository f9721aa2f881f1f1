package com.welbeno.wardrobe.ui.nav

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.welbeno.wardrobe.ui.home.HomeScreen
import com.welbeno.wardrobe.ui.outfits.OutfitBuilderScreen

/**
 * Maps every route to its screen and passes the same contentPadding to each. Routes with arguments
 * declare them here so the back stack entry carries them as strings.
 */
@Composable
fun WardrobeNavHost(
    navController: NavHostController,
    contentPadding: PaddingValues,
) {
    // The start route is the root of the back stack, so popping from it leaves the host.
    val start = WardrobeDestination.start
    NavHost(
        navController = navController,
        startDestination = start.route,
    ) {
        composable(WardrobeDestination.Home.route) {
            HomeScreen(
                contentPadding,
                navController,
                { navController.navigate(AppRoute.Settings.pattern) },
            )
        }
        composable(WardrobeDestination.Closet.route) {
            closetContent(
                contentPadding = contentPadding,
                navController = navController,
            )
        }
        // Argument names such as "categoryId" must match the placeholder in the route pattern, or
        // the value never reaches the screen.
        composable(
            AppRoute.ClosetCategory.pattern,
            arguments = listOf(
                navArgument("categoryId") { type = NavType.StringType },
            ),
        ) {
            closetCategoryContent(contentPadding, navController)
        }
        composable(WardrobeDestination.Outfits.route) {
            outfitsContent(contentPadding, navController)
        }
        composable(
            AppRoute.OutfitCategory.pattern,
            arguments = listOf(
                navArgument("categoryId") { type = NavType.StringType },
            ),
        ) {
            outfitCategoryContent(contentPadding, navController)
        }
        composable(
            AppRoute.OutfitAdd.pattern,
            arguments = listOf(
                navArgument("categoryId") {
                    // Nullable with a null default, so the route may leave categoryId out and the
                    // screen then reads it as null.
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            outfitAddContent(contentPadding, navController)
        }
        composable(
            AppRoute.OutfitEdit.pattern,
            arguments = listOf(
                navArgument("outfitId") { type = NavType.StringType },
            ),
        ) { backStackEntry ->
            val outfitId = backStackEntry.arguments?.getString("outfitId")
            // A missing outfitId draws nothing here rather than failing, so a bad route leaves a
            // blank screen until the user goes back.
            if (outfitId != null) {
                // Saving and going back both pop this entry, so after a save the user returns to
                // whatever screen opened the editor.
                OutfitBuilderScreen(
                    outfitId,
                    null,
                    contentPadding,
                    onNavigateBack = { navController.popBackStack() },
                    onSaved = { navController.popBackStack() },
                )
            }
        }
        composable(
            AppRoute.OutfitDetail.pattern,
            arguments = listOf(
                navArgument("outfitId") { type = NavType.StringType },
            ),
        ) {
            outfitDetailContent(contentPadding, navController)
        }
        composable(
            AppRoute.CalendarPending.pattern,
            arguments = listOf(
                navArgument("pendingItemId") {
                    // Both pending ids are optional, so this screen must cope with either, both or
                    // neither being present.
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
                navArgument("pendingOutfitId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            calendarPendingContent(contentPadding)
        }
        composable(AppRoute.Trips.pattern) {
            tripsContent(contentPadding, navController)
        }
        composable(
            AppRoute.TripDetail.pattern,
            arguments = listOf(
                navArgument("tripId") { type = NavType.StringType },
            ),
        ) {
            tripDetailContent(contentPadding, navController)
        }
        composable(
            AppRoute.TripPacking.pattern,
            arguments = listOf(
                navArgument("tripId") { type = NavType.StringType },
            ),
        ) {
            tripPackingContent(contentPadding, navController)
        }
        composable(WardrobeDestination.Stats.route) {
            statsContent(contentPadding, navController)
        }
        composable(AppRoute.StatsColorDistribution.pattern) {
            statsColorDistributionContent(contentPadding, navController)
        }
        composable(AppRoute.ItemAdd.pattern) {
            itemAddContent(contentPadding, navController)
        }
        composable(
            AppRoute.ItemDetail.pattern,
            arguments = listOf(
                navArgument("itemId") { type = NavType.StringType },
            ),
        ) {
            itemDetailContent(contentPadding, navController)
        }
        composable(
            AppRoute.ItemEdit.pattern,
            arguments = listOf(
                navArgument("itemId") { type = NavType.StringType },
            ),
        ) {
            itemEditContent(contentPadding, navController)
        }
        composable(AppRoute.Settings.pattern) {
            settingsContent(contentPadding, navController)
        }
        composable(AppRoute.SettingsCategories.pattern) {
            settingsCategoriesContent(contentPadding, navController)
        }
        composable(AppRoute.SettingsOutfitCategories.pattern) {
            settingsOutfitCategoriesContent(contentPadding, navController)
        }
        composable(AppRoute.Legal.pattern) {
            legalContent(navController, contentPadding)
        }
        composable(
            AppRoute.LegalDetail.pattern,
            arguments = listOf(
                navArgument("doc") { type = NavType.StringType },
            ),
        ) {
            legalDetailContent(contentPadding)
        }
    }
}
