/*
 * Lists every legal document by title, in the order LegalDocuments.ALL holds them, and on tap
 * navigates to the detail route built from the document's key.
 */
package com.welbeno.wardrobe.ui.legal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.welbeno.wardrobe.ui.nav.AppRoute
import com.welbeno.wardrobe.ui.settings.BackButton

/** Lists the legal documents; a tap opens one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegalScreen(
    navController: NavHostController,
    contentPadding: PaddingValues,
) {
    // Back here uses popBackStack, while the detail screen uses the back dispatcher.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Rechtliches") },
                navigationIcon = { BackButton { navController.popBackStack() } },
            )
        },
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(contentPadding),
        ) {
            // A plain column composes every entry at once and does not scroll.
            LegalDocuments.ALL.forEach { doc ->
                ListItem(
                    headlineContent = { Text(doc.title) },
                    modifier = Modifier.clickable { navController.navigate(AppRoute.LegalDetail.build(doc.key)) },
                )
                // A divider follows each entry, including the last.
                HorizontalDivider()
            }
        }
    }
}
