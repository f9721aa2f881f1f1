/*
 * Shows one legal document as a navigation destination. It takes the document key from the
 * back-stack entry's arguments and passes it, with the shared padding, to the detail screen.
 */
package com.welbeno.wardrobe.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.welbeno.wardrobe.ui.legal.LegalDetailScreen

internal class LegalDetailNavContent(private val contentPadding: PaddingValues) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // If the arguments are null or hold no string under ARG_DOC, the function returns early
        // and nothing is drawn.
        val doc = backStackEntry.arguments?.getString(AppRoute.ARG_DOC) ?: return
        LegalDetailScreen(
            docKey = doc,
            contentPadding = contentPadding,
        )
    }
}
