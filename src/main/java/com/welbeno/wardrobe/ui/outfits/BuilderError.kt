/*
 * Closed set of builder errors; each case is a singleton data object.
 */
package com.welbeno.wardrobe.ui.outfits

sealed interface BuilderError {
    data object BlankName : BuilderError
    data object OutfitNotFound : BuilderError
}
