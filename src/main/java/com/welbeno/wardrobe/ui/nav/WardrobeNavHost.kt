package com.welbeno.wardrobe.ui.nav

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.welbeno.wardrobe.ui.home.HomeScreen
//#10 import com.welbeno.wardrobe.ui.outfits.OutfitBuilderScreen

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
        // How each route meets its holder in ui/nav (the holder is the route's body), one rule
        // for all: a class with an operator invoke is called as Holder(...)(this, entry); a
        // *Destination class runs on this scope as with(Holder(...)) { invoke(entry) }; an
        // AnimatedContentScope extension is called by name. Holders that read route arguments
        // get the back-stack entry (it). Route blocks whose screens are not in the build yet are
        // commented out line by line with //#N, N the issue that brings them back.
        composable(WardrobeDestination.Home.route) {
            HomeScreen(
                contentPadding,
                navController,
                { navController.navigate(AppRoute.Settings.pattern) },
            )
        }
        //#7 composable(WardrobeDestination.Closet.route) {
        //#7     with(ClosetCategoriesDestination(contentPadding, navController)) { invoke(it) }
        //#7 }
        // Argument names such as "categoryId" must match the placeholder in the route pattern, or
        // the value never reaches the screen.
        //#7 composable(
        //#7     AppRoute.ClosetCategory.pattern,
        //#7     arguments = listOf(
        //#7         navArgument("categoryId") { type = NavType.StringType },
        //#7     ),
        //#7 ) {
        //#7     ClosetCategoryItemsNavContent(contentPadding, navController)(this, it)
        //#7 }
        //#10 composable(WardrobeDestination.Outfits.route) {
        //#10     WardrobeNavHostOutfitsCategories(contentPadding, navController)
        //#10 }
        //#10 composable(
        //#10     AppRoute.OutfitCategory.pattern,
        //#10     arguments = listOf(
        //#10         navArgument("categoryId") { type = NavType.StringType },
        //#10     ),
        //#10 ) {
        //#10     WardrobeNavHostOutfitCategoryDetail(contentPadding, navController, it)
        //#10 }
        //#10 composable(
        //#10     AppRoute.OutfitAdd.pattern,
        //#10     arguments = listOf(
        //#10         navArgument("categoryId") {
        //#10             // Nullable with a null default, so the route may leave categoryId out and the
        //#10             // screen then reads it as null.
        //#10             type = NavType.StringType
        //#10             nullable = true
        //#10             defaultValue = null
        //#10         },
        //#10     ),
        //#10 ) {
        //#10     WardrobeNavHostOutfitBuilder(contentPadding, navController, it)
        //#10 }
        //#10 composable(
        //#10     AppRoute.OutfitEdit.pattern,
        //#10     arguments = listOf(
        //#10         navArgument("outfitId") { type = NavType.StringType },
        //#10     ),
        //#10 ) { backStackEntry ->
        //#10     val outfitId = backStackEntry.arguments?.getString("outfitId")
        //#10     // A missing outfitId draws nothing here rather than failing, so a bad route leaves a
        //#10     // blank screen until the user goes back.
        //#10     if (outfitId != null) {
        //#10         // Saving and going back both pop this entry, so after a save the user returns to
        //#10         // whatever screen opened the editor.
        //#10         OutfitBuilderScreen(
        //#10             outfitId,
        //#10             null,
        //#10             contentPadding,
        //#10             onNavigateBack = { navController.popBackStack() },
        //#10             onSaved = { navController.popBackStack() },
        //#10         )
        //#10     }
        //#10 }
        //#10 composable(
        //#10     AppRoute.OutfitDetail.pattern,
        //#10     arguments = listOf(
        //#10         navArgument("outfitId") { type = NavType.StringType },
        //#10     ),
        //#10 ) {
        //#10     with(OutfitDetailDestination(contentPadding, navController)) { invoke(it) }
        //#10 }
        //#11 composable(
        //#11     AppRoute.CalendarPending.pattern,
        //#11     arguments = listOf(
        //#11         navArgument("pendingItemId") {
        //#11             // Both pending ids are optional, so this screen must cope with either, both or
        //#11             // neither being present.
        //#11             type = NavType.StringType
        //#11             nullable = true
        //#11             defaultValue = null
        //#11         },
        //#11         navArgument("pendingOutfitId") {
        //#11             type = NavType.StringType
        //#11             nullable = true
        //#11             defaultValue = null
        //#11         },
        //#11     ),
        //#11 ) {
        //#11     with(CalendarPendingDestination(contentPadding)) { invoke(it) }
        //#11 }
        //#12 composable(AppRoute.Trips.pattern) {
        //#12     with(TripsListDestination(contentPadding, navController)) { invoke(it) }
        //#12 }
        //#12 composable(
        //#12     AppRoute.TripDetail.pattern,
        //#12     arguments = listOf(
        //#12         navArgument("tripId") { type = NavType.StringType },
        //#12     ),
        //#12 ) {
        //#12     with(TripDetailDestination(contentPadding, navController)) { invoke(it) }
        //#12 }
        //#12 composable(
        //#12     AppRoute.TripPacking.pattern,
        //#12     arguments = listOf(
        //#12         navArgument("tripId") { type = NavType.StringType },
        //#12     ),
        //#12 ) {
        //#12     TripPackingComposable(it, contentPadding, navController)
        //#12 }
        composable(WardrobeDestination.Stats.route) {
            StatsHubComposable(contentPadding, navController)
        }
        composable(AppRoute.StatsColorDistribution.pattern) {
            ColorDistributionComposable(contentPadding, navController)
        }
        composable(AppRoute.ItemAdd.pattern) {
            ItemAddComposable(contentPadding, navController)
        }
        //#7 composable(
        //#7     AppRoute.ItemDetail.pattern,
        //#7     arguments = listOf(
        //#7         navArgument("itemId") { type = NavType.StringType },
        //#7     ),
        //#7 ) {
        //#7     ItemDetailComposable(it, contentPadding, navController)
        //#7 }
        //#7 composable(
        //#7     AppRoute.ItemEdit.pattern,
        //#7     arguments = listOf(
        //#7         navArgument("itemId") { type = NavType.StringType },
        //#7     ),
        //#7 ) {
        //#7     ItemEditComposable(it, contentPadding, navController)
        //#7 }
        //#14 composable(AppRoute.Settings.pattern) {
        //#14     SettingsNavContent(contentPadding, navController)(this, it)
        //#14 }
        //#14 composable(AppRoute.SettingsCategories.pattern) {
        //#14     CategoryManagementNavContent(contentPadding, navController)(this, it)
        //#14 }
        //#14 composable(AppRoute.SettingsOutfitCategories.pattern) {
        //#14     OutfitCategoryManagementNavContent(contentPadding, navController)(this, it)
        //#14 }
        //#14 composable(AppRoute.Legal.pattern) {
        //#14     LegalNavContent(navController, contentPadding)(this, it)
        //#14 }
        //#14 composable(
        //#14     AppRoute.LegalDetail.pattern,
        //#14     arguments = listOf(
        //#14         navArgument("doc") { type = NavType.StringType },
        //#14     ),
        //#14 ) {
        //#14     LegalDetailNavContent(contentPadding)(this, it)
        //#14 }
    }
}
