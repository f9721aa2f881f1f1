package com.welbeno.wardrobe.ui.stats

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The category-detail drill selection. A small state holder for the
 * selected category id and its reconciliation against the offered
 * options.
 */
class CategorySelection {
    private val state = MutableStateFlow<String?>(null)
    val selected: StateFlow<String?> = state.asStateFlow()

    /**
     * Records `id` as the selection, clearing it with `null`
     * (Overall). No id validation happens at selection time; an
     * active selection is validated against the options list by
     * [reconcile].
     */
    fun select(id: String?) {
        state.value = id
    }

    /**
     * Self-corrects a category selection whose option is no longer
     * offered: effective = `seen` if it is among [optionIds], else
     * null (reset to Overall). Writes back through
     * [MutableStateFlow.compareAndSet] only if the selection still
     * equals `seen`, so a reconciliation racing a NEW selection can
     * never resurrect the stale one.
     */
    fun reconcile(seen: String?, optionIds: Collection<String>): String? {
        // A null selection stays null. An empty options list resets any selection to Overall, so
        // seen "a" with options ["b"] gives null.
        val effective = seen?.takeIf { optionIds.contains(it) }
        // Nothing is written when the selection is still offered. A failed compareAndSet is
        // ignored, and the computed value is still returned.
        if (effective != seen) state.compareAndSet(seen, effective)
        return effective
    }
}
