/*
 * Builds the app's navigation graph by pairing each route pattern with the composable that draws
 * it, and declares string arguments for routes that carry an id or a document key. The caller owns
 * the NavHostController and the scaffold's PaddingValues. Both are handed down to the route
 * bodies, so screens can navigate and keep clear of the outer insets. The graph opens on
 * WardrobeDestination.start.
 */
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
 * contentPadding goes unchanged to every route body. navController is passed to every body except
 * CalendarPending, OutfitEdit and LegalDetail. OutfitEdit reaches the controller only through its
 * cancel and save callbacks.
 */
@Composable
fun WardrobeNavHost(
    navController: NavHostController,
    contentPadding: PaddingValues,
) {
    // start.route becomes startDestination, so it has to equal one of the routes registered in
    // this builder.
    val start = WardrobeDestination.start
    NavHost(
        navController = navController,
        startDestination = start.route,
    ) {
        // How each route meets its holder in ui/nav (the holder is the route's body), one rule
        // for all: a class with an operator invoke is called as Holder(...)(this, entry); a
        // *Destination class runs on this scope as with(Holder(...)) { invoke(entry) }; an
        // AnimatedContentScope extension is called by name. Holders that read route arguments
        // get the back-stack entry (it).
        composable(WardrobeDestination.Home.route) {
            // The settings callback navigates with the raw Settings pattern. That works because
            // the Settings route declares no arguments, so its pattern is already a complete
            // route.
            HomeScreen(
                contentPadding,
                navController,
                { navController.navigate(AppRoute.Settings.pattern) },
            )
        }
        composable(WardrobeDestination.Closet.route) {
            with(ClosetCategoriesDestination(contentPadding, navController)) { invoke(it) }
        }
        // The category id is a required string with no default, so a route string without it
        // cannot reach this destination.
        composable(
            AppRoute.ClosetCategory.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_CATEGORY_ID) { type = NavType.StringType },
            ),
        ) {
            ClosetCategoryItemsNavContent(contentPadding, navController)(this, it)
        }
        composable(WardrobeDestination.Outfits.route) {
            WardrobeNavHostOutfitsCategories(contentPadding, navController)
        }
        composable(
            AppRoute.OutfitCategory.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_CATEGORY_ID) { type = NavType.StringType },
            ),
        ) {
            // The back-stack entry is passed so the holder can read ARG_CATEGORY_ID from it.
            WardrobeNavHostOutfitCategoryDetail(contentPadding, navController, it)
        }
        composable(
            AppRoute.OutfitAdd.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_CATEGORY_ID) {
                    // The category id is nullable with a null default, so the builder gets null
                    // when the caller supplies none.
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            WardrobeNavHostOutfitBuilder(contentPadding, navController, it)
        }
        composable(
            AppRoute.OutfitEdit.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_OUTFIT_ID) { type = NavType.StringType },
            ),
        ) { backStackEntry ->
            val outfitId = backStackEntry.arguments?.getString(AppRoute.ARG_OUTFIT_ID)
            // The Bundle lookup can still return null even though the argument is declared. In
            // that case this destination draws nothing.
            if (outfitId != null) {
                // An existing outfit id with a null second argument opens the builder in edit
                // mode. Cancel and save both pop back to whichever screen opened it.
                OutfitBuilderScreen(
                    outfitId,
                    null,
                    contentPadding,
                    onCancel = { navController.popBackStack() },
                    onSaved = { navController.popBackStack() },
                )
            }
        }
        composable(
            AppRoute.OutfitDetail.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_OUTFIT_ID) { type = NavType.StringType },
            ),
        ) {
            with(OutfitDetailDestination(contentPadding, navController)) { invoke(it) }
        }
        composable(
            AppRoute.CalendarPending.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_PENDING_ITEM_ID) {
                    // Both pending ids are optional and default to null independently, so any mix
                    // of item id and outfit id may arrive. The holder reads them from the entry.
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
                navArgument(AppRoute.ARG_PENDING_OUTFIT_ID) {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) {
            with(CalendarPendingDestination(contentPadding)) { invoke(it) }
        }
        // The trips list has no arguments, but it still receives the entry as the shared holder
        // convention requires.
        composable(AppRoute.Trips.pattern) {
            with(TripsListDestination(contentPadding, navController)) { invoke(it) }
        }
        composable(
            AppRoute.TripDetail.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_TRIP_ID) { type = NavType.StringType },
            ),
        ) {
            with(TripDetailDestination(contentPadding, navController)) { invoke(it) }
        }
        // TripPacking and TripDetail share ARG_TRIP_ID. Each composable gets the entry first and
        // reads the trip id itself.
        composable(
            AppRoute.TripPacking.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_TRIP_ID) { type = NavType.StringType },
            ),
        ) {
            TripPackingComposable(it, contentPadding, navController)
        }
        composable(WardrobeDestination.Stats.route) {
            StatsHubComposable(contentPadding, navController)
        }
        // The color distribution screen sits under stats but takes no arguments.
        composable(AppRoute.StatsColorDistribution.pattern) {
            ColorDistributionComposable(contentPadding, navController)
        }
        composable(AppRoute.ItemAdd.pattern) {
            ItemAddComposable(contentPadding, navController)
        }
        composable(
            AppRoute.ItemDetail.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_ITEM_ID) { type = NavType.StringType },
            ),
        ) {
            // ItemDetail and ItemEdit both require ARG_ITEM_ID, and each receives the entry to
            // read it.
            ItemDetailComposable(it, contentPadding, navController)
        }
        composable(
            AppRoute.ItemEdit.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_ITEM_ID) { type = NavType.StringType },
            ),
        ) {
            ItemEditComposable(it, contentPadding, navController)
        }
        composable(AppRoute.Settings.pattern) {
            // The three settings routes take no arguments. Each holder is built per composition
            // and then invoked with this scope and the entry.
            SettingsNavContent(contentPadding, navController)(this, it)
        }
        composable(AppRoute.SettingsCategories.pattern) {
            CategoryManagementNavContent(contentPadding, navController)(this, it)
        }
        composable(AppRoute.SettingsOutfitCategories.pattern) {
            OutfitCategoryManagementNavContent(contentPadding, navController)(this, it)
        }
        composable(AppRoute.Legal.pattern) {
            // LegalNavContent takes the controller before the padding, the reverse of the other
            // holders.
            LegalNavContent(navController, contentPadding)(this, it)
        }
        // ARG_DOC is a required string that LegalDetailNavContent reads from the entry.
        composable(
            AppRoute.LegalDetail.pattern,
            arguments = listOf(
                navArgument(AppRoute.ARG_DOC) { type = NavType.StringType },
            ),
        ) {
            LegalDetailNavContent(contentPadding)(this, it)
        }
    }
}
