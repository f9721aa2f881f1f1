/*
 * Builds the app's top-level screen around one remembered NavController. The bottom bar and
 * WardrobeNavHost both use that controller. The bar reads its current back-stack entry to pick the
 * highlighted tab, and the host draws the destinations inside the Scaffold padding. The pending
 * share Uri from the app container is collected as lifecycle-aware state. Each new non-null value
 * sends the user to the add-item route.
 */
package com.welbeno.wardrobe

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.welbeno.wardrobe.ui.home.navigateTopLevel
import com.welbeno.wardrobe.ui.nav.AppRoute
import com.welbeno.wardrobe.ui.nav.WardrobeDestination
import com.welbeno.wardrobe.ui.nav.WardrobeNavHost

/**
 * The app's shell: a bottom bar with [WardrobeDestination]'s tabs around [WardrobeNavHost]. A tab
 * navigates top-level, as the home screen's tiles do. A pending share leads to the add flow,
 * whose ViewModel takes the Uri.
 */
@Composable
fun WelbenoNavHost() {
    val navController = rememberNavController()
    // The `as` cast requires the application object to be WardrobeApp; any other Application class
    // makes this line throw ClassCastException.
    val container = (LocalContext.current.applicationContext as WardrobeApp).container
    val shareUri by container.pendingShareUri.collectAsStateWithLifecycle()
    // Reading the entry as state recomposes the bar on every navigation, so the highlighted tab
    // follows back presses as well as taps.
    val entry by navController.currentBackStackEntryAsState()
    // The calendar tab's destination is registered with optional query arguments after "calendar?".
    val currentRoute = entry?.destination?.route?.substringBefore('?')
    Scaffold(
        bottomBar = {
            NavigationBar {
                // Tabs appear in enum declaration order. A tab is highlighted only when its route
                // equals the stripped route exactly, so destinations outside the tab list
                // highlight none.
                WardrobeDestination.entries.forEach { tab ->
                    NavigationBarItem(
                        selected = currentRoute == tab.route,
                        onClick = { navController.navigateTopLevel(tab.route) },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(stringResource(tab.labelResId)) },
                    )
                }
            }
        },
    ) { padding ->
        WardrobeNavHost(navController, padding)
        // After the host has its graph; single top keeps an open add screen for a second share.
        LaunchedEffect(shareUri) {
            // The effect restarts only when the Uri value changes, so it navigates once per
            // distinct share; a null value does nothing.
            if (shareUri != null) navController.navigate(AppRoute.ItemAdd.pattern) { launchSingleTop = true }
        }
    }
}
