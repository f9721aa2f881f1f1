/*
 * Shows one legal text, looked up by key, in a scrollable body under a top bar titled with the
 * document's title. An unknown key gives an empty title and no body.
 */
package com.welbeno.wardrobe.ui.legal

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welbeno.wardrobe.ui.settings.BackButton

/** One legal document; an unknown [docKey] leaves only the top bar's back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LegalDetailScreen(
    docKey: String,
    contentPadding: PaddingValues,
) {
    val doc = LegalDocuments.find(docKey)
    // Back goes through the activity's back dispatcher rather than a navigation controller; with
    // no owner in the composition, the button does nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(doc?.title.orEmpty()) },
                navigationIcon = { BackButton { backDispatcher?.onBackPressed() } },
            )
        },
    ) { inner ->
        if (doc != null) {
            // The Scaffold and outer padding sit outside the scroll, while the last 16 dp padding
            // sits inside it and scrolls with the text.
            Text(
                doc.text,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(contentPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            )
        }
    }
}
