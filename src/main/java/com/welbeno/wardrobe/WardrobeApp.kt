/*
 * Creates the shared container when the process starts, then launches a background seed of the
 * default clothing categories that DefaultCategoriesLoader returns.
 */
package com.welbeno.wardrobe

import android.app.Application
import com.welbeno.wardrobe.data.WardrobeContainer
import com.welbeno.wardrobe.data.defaults.DefaultCategoriesLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class WardrobeApp : Application() {
    lateinit var container: WardrobeContainer
        private set

    /**
     * With SupervisorJob, one failed child coroutine does not cancel the scope. Nothing shown ever
     * cancels the scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        container = WardrobeContainer(applicationContext)
        seedIfFirstLaunch()
    }

    private fun seedIfFirstLaunch() {
        appScope.launch {
            val defaults = DefaultCategoriesLoader.load(applicationContext)
            container.database.categoryDao().seedDefaults(defaults)
        }
    }
}
