/*
 * Builds a ViewModel factory whose single initializer passes the application, as WardrobeApp, to
 * the given create lambda.
 */
package com.welbeno.wardrobe.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welbeno.wardrobe.WardrobeApp

inline fun <reified VM : ViewModel> wardrobeViewModelFactory(
    crossinline create: (WardrobeApp) -> VM,
): ViewModelProvider.Factory = viewModelFactory {
    initializer {
        // This cast throws if the application object is not a WardrobeApp.
        val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as WardrobeApp
        create(app)
    }
}
