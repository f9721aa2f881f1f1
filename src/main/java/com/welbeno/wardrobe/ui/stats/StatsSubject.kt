package com.welbeno.wardrobe.ui.stats

/** Vista activa en listados de estadísticas. */
enum class StatsSubject {
    /**
     * Stored as WornHistorySnapshot.mode to tell which rows a snapshot holds.
     */
    ITEMS,
    OUTFITS,
}
