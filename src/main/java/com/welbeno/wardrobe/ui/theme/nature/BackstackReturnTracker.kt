package com.welbeno.wardrobe.ui.theme.nature

internal class BackstackReturnTracker<K : Any>(
    private val capacity: Int = 64
) {
    private val history = ArrayList<K>()

    val size: Int get() = history.size

    /**
     * Records [entry] and reports whether it returned to an older entry in the
     * history, dropping everything recorded after it. If [entry] is already
     * current or new, the return is false; a new entry is appended and the
     * oldest one is evicted once [capacity] is exceeded.
     */
    fun onCurrentEntry(entry: K): Boolean {
        // Seeing the current entry again is neither a return nor a new record.
        if (history.lastOrNull() == entry) return false

        val existing = history.indexOf(entry)
        if (existing >= 0) {
            // Drop everything after the match so it becomes last: [A, B, C] then A leaves [A] and
            // returns true.
            history.subList(existing + 1, history.size).clear()
            return true
        }

        history.add(entry)
        // Evict the oldest; with capacity 64 the 65th distinct entry drops the first.
        if (history.size > capacity) history.removeAt(0)
        return false
    }
}
