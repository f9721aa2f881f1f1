/*
 * Lists the bottom-navigation tabs, pairing each tab's route string with a string-resource label
 * and an outlined Material icon. The enum's declaration order is the order of its entries, and the
 * companion names the tab to start on.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.Style
import androidx.compose.ui.graphics.vector.ImageVector

import com.welbeno.wardrobe.R

/**
 * Bottom-navigation destinations for the app shell: route, label and icon of
 * each tab.
 */
enum class WardrobeDestination(
    val route: String,
    @StringRes val labelResId: Int,
    val icon: ImageVector,
) {
    /** Home tab. */
    Home(route = "home", labelResId = R.string.nav_home, icon = Icons.Outlined.Home),

    /** Closet tab. */
    Closet(route = "closet", labelResId = R.string.nav_closet, icon = Icons.Outlined.Checkroom),

    /** Outfits tab. */
    Outfits(
        route = "outfits",
        labelResId = R.string.nav_outfits,
        icon = Icons.Outlined.Style,
    ),

    /**
     * Calendar tab. Its route is the bare path that AppRoute.CalendarPending extends with optional
     * pending item or outfit query arguments.
     */
    Calendar(
        route = "calendar",
        labelResId = R.string.nav_calendar,
        icon = Icons.Outlined.CalendarMonth,
    ),

    /** Stats tab. */
    Stats(route = "stats", labelResId = R.string.nav_stats, icon = Icons.Outlined.QueryStats),
    /**
     * Kotlin requires this semicolon to end the constant list before the companion object.
     */
    ;

    companion object {
        /**
         * Home is the first tab shown when the app opens.
         */
        val start: WardrobeDestination = Home
    }
}
