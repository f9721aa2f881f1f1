package com.welbeno.wardrobe.domain.model

/**
 * Gemeinsamer Contract für Stats-Reihen: jedes Item-Modell stellt einen
 * `id`-Schlüssel bereit.
 */
interface StatsRowItem {
    /**
     * The key that every stats row model exposes, such as OutfitValueStats.
     */
    val id: String
}
