/*
 * Keeps the theme mode in a Preferences DataStore. themeMode maps the stored text through
 * ThemeMode.fromKey, and setThemeMode writes mode.key under the same key, so each write reaches
 * collectors as a new emission.
 */
package com.welbeno.wardrobe.data.prefs

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.welbeno.wardrobe.domain.model.ThemeMode

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore per process for this file name, and both members share it.
 */
private val Context.wardrobeDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "wardrobe_prefs",
)

/**
 * Preferences-DataStore state.
 *
 * Stores the theme-mode selection.
 */
class UserPreferences(private val context: Context) : ThemeStore {

    /** Flow of the selected theme mode, re-emitting on every change. */
    override val themeMode: Flow<ThemeMode> = context.wardrobeDataStore.data.map { prefs ->
        ThemeMode.fromKey(prefs[Keys.THEME_MODE])
    }

    override suspend fun setThemeMode(mode: ThemeMode) {
        context.wardrobeDataStore.edit { prefs ->
            prefs[Keys.THEME_MODE] = mode.key
        }
    }

    // The key name is what gets saved, so renaming it leaves earlier choices unread.
    private object Keys {
        val THEME_MODE = stringPreferencesKey("theme_mode")
    }
}
