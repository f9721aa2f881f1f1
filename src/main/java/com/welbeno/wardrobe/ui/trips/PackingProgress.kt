/*
 * Counts packed against total; zero of zero is empty, never complete.
 */
package com.welbeno.wardrobe.ui.trips

data class PackingProgress(
    val packedCount: Int,
    val totalCount: Int,
) {
    val isComplete: Boolean get() = totalCount > 0 && packedCount == totalCount
    val isEmpty: Boolean get() = totalCount == 0
}
