/*
 * Persisted theme mode that ThemeSelection combines with its trial and writes under its mutex.
 */
package com.welbeno.wardrobe.data.prefs

import com.welbeno.wardrobe.domain.model.ThemeMode
import kotlinx.coroutines.flow.Flow

/** Schnittstelle zur gespeicherten Theme-Einstellung. */
interface ThemeStore {
    val themeMode: Flow<ThemeMode>
    suspend fun setThemeMode(mode: ThemeMode)
}
