/*
 * Holds the observable list of actors and a frame timestamp, so Compose reacts when either
 * changes.
 */
package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue

@Stable
internal class AmbientStage {
    val actors = mutableStateListOf<Actor>()

    var frameNanos by mutableLongStateOf(0L)

    fun add(actor: Actor) { actors.add(actor) }
}
