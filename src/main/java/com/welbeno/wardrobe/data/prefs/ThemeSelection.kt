package com.welbeno.wardrobe.data.prefs

import com.welbeno.wardrobe.domain.model.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Zwei-Phasen-Themenumschalter:
 *
 *  * [trial] hält eine noch nicht gespeicherte Probeauswahl für Modi, die Bestätigung brauchen.
 *  * [effectiveTheme] ist das, was gezeigt wird: eine laufende Probeauswahl überdeckt die gespeicherte Auswahl.
 *  * [confirmTrial] speichert die Probeauswahl; [select] speichert Modi ohne Bestätigungsbedarf sofort und verwirft die Probeauswahl.
 */
class ThemeSelection(private val store: ThemeStore) {

    /**
     * null means no trial is pending, so the stored mode is shown.
     */
    private val _trial = MutableStateFlow<ThemeMode?>(null)
    val trial: StateFlow<ThemeMode?> = _trial.asStateFlow()

    /**
     * Probeauswahl, sonst gespeicherte Auswahl; distinctUntilChanged unterdrückt wiederholte gleiche Werte.
     */
    val effectiveTheme: Flow<ThemeMode> = combine(store.themeMode, _trial) { stored, trial ->
        trial ?: stored
    }.distinctUntilChanged()

    /**
     * Serializes select and confirmTrial, so a confirm cannot persist a trial that a concurrent
     * select is replacing.
     */
    private val mutex = Mutex()

    suspend fun select(mode: ThemeMode) = mutex.withLock {
        if (mode.needsConfirmation()) {
            // Entspricht der Modus bereits der gespeicherten Auswahl, gibt es nichts zu bestätigen.
            val stored = store.themeMode.first()
            _trial.value = mode.takeIf { it != stored }
        } else {
            // The store is written before the trial is cleared. This way effectiveTheme does not
            // fall back to the previous stored mode in between.
            store.setThemeMode(mode)
            _trial.value = null
        }
    }

    suspend fun confirmTrial() = mutex.withLock {
        // Without a pending trial, confirming does nothing.
        val pending = _trial.value ?: return@withLock
        store.setThemeMode(pending)
        _trial.value = null
    }
}
