/*
 * Builds labelled category options from ids.
 */
package com.welbeno.wardrobe.ui.stats.components

/** Opzione categoria. */
data class StatsCategoryOption(
    val id: String,
    val label: String,
) {
    companion object {
        /**
         * Keeps id order; an id missing from namesById is labelled by fallback, which is the id
         * itself by default.
         */
        fun fromIds(
            ids: List<String>,
            namesById: Map<String, String>,
            fallback: (String) -> String = { it },
        ): List<StatsCategoryOption> =
            ids.map { id -> StatsCategoryOption(id, namesById[id] ?: fallback(id)) }
    }
}
