/*
 * Marks how an item was added: through one outfit by id and name, or directly.
 */
package com.welbeno.wardrobe.ui.trips

sealed interface PackingSource {
    data class ViaOutfit(val outfitId: String, val outfitName: String) : PackingSource
    data object Direct : PackingSource
}
