/*
 * Lists the possible outcomes of outfit operations. Created also carries an id.
 */
package com.welbeno.wardrobe.data.repository

sealed interface OutfitOpResult {
    data class Created(val id: String) : OutfitOpResult
    data object Ok : OutfitOpResult
    data object NotFound : OutfitOpResult
    data object BlankName : OutfitOpResult
}
