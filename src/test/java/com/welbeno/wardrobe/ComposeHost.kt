/*
 * Makes a compose content rule and wraps it in a rule chain. The chain's outer rule registers
 * androidx's ComponentActivity with the shadow package manager before each test. Callers apply the
 * returned TestRule and set content through the second value of the pair.
 */
package com.welbeno.wardrobe

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * createComposeRule() hosts content in androidx's ComponentActivity, which a merged manifest would
 * declare; Robolectric reads the app's manifest unmerged, so the activity is registered first.
 */
fun composeHost(): Pair<TestRule, androidx.compose.ui.test.junit4.ComposeContentTestRule> {
    val compose = createComposeRule()
    // A TestWatcher used only for its starting hook, which runs before the inner compose rule
    // launches its host activity.
    val register = object : TestWatcher() {
        override fun starting(description: Description) {
            val context = ApplicationProvider.getApplicationContext<Context>()
            // addActivityIfNotPresent leaves an existing entry alone, so running the hook once per
            // test never registers the activity twice.
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }
    // outerRule puts registration outside the compose rule, which fixes the order. The same
    // compose rule is returned so tests can drive it.
    return RuleChain.outerRule(register).around(compose) to compose
}
