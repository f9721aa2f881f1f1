/*
 * Shows the calendar screen with the padding given at construction and the optional pending item
 * and outfit ids read from the back stack entry.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.welbeno.wardrobe.ui.calendar.CalendarScreen

internal class CalendarPendingDestination(
    private val contentPadding: PaddingValues,
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Each id is null when the entry has no arguments or lacks that key, and the null is
        // passed on to the screen as is.
        val pendingItem = backStackEntry.arguments?.getString(AppRoute.ARG_PENDING_ITEM_ID)
        val pendingOutfit = backStackEntry.arguments?.getString(AppRoute.ARG_PENDING_OUTFIT_ID)
        CalendarScreen(
            contentPadding = contentPadding,
            pendingItemId = pendingItem,
            pendingOutfitId = pendingOutfit,
        )
    }
}
