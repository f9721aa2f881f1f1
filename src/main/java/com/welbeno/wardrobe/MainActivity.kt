/*
 * Hosts the Compose UI and records incoming image shares as a pending URI on the application
 * container. onCreate starts seeding default outfit categories, handles the launch intent, then
 * renders the navigation host in a theme driven by the stored theme mode. onNewIntent sends later
 * intents through the same share handler.
 */
package com.welbeno.wardrobe

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welbeno.wardrobe.domain.model.ThemeMode
import com.welbeno.wardrobe.ui.theme.WelbenoWardrobeTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val app = applicationContext as WardrobeApp
        // Runs on the IO dispatcher and is not awaited, so the UI may appear before seeding
        // completes.
        lifecycleScope.launch(Dispatchers.IO) {
            app.container.outfitCategoryRepository.seedDefaultsIfEmpty()
        }
        handleShareIntent(intent)
        setContent {
            // Light is shown only until the preferences flow first emits.
            val themeMode by app.container.userPreferences.themeMode.collectAsStateWithLifecycle(ThemeMode.Light)
            WelbenoWardrobeTheme(themeMode = themeMode) {
                WelbenoNavHost()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleShareIntent(intent)
    }

    private fun handleShareIntent(intent: Intent?) {
        // Anything other than a SEND with an image MIME type and a stream URI returns without
        // touching the pending URI.
        if (intent?.action != Intent.ACTION_SEND) return
        val type = intent.type ?: return
        if (!type.startsWith("image/")) return
        val streamUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } ?: return
        val app = applicationContext as WardrobeApp
        app.container.setPendingShareUri(streamUri)
    }
}
