package com.welbeno.wardrobe.data.repository

/** Outcome of an outfit-category mutation. */
sealed interface OutfitCategoryOpResult {
    /**
     * Success with no payload. A successful insert reports Created instead, so the caller gets the
     * new id.
     */
    data object Ok : OutfitCategoryOpResult
    data object NotFound : OutfitCategoryOpResult
    data object BlankName : OutfitCategoryOpResult

    /** Another category already carries this name. */
    data class DuplicateName(val existingName: String) : OutfitCategoryOpResult

    /** Refused — [outfitCount] outfits still use this category. */
    data class BlockedByOutfits(val outfitCount: Int) : OutfitCategoryOpResult

    /** Insert succeeded — carries the new category id. */
    data class Created(val id: String) : OutfitCategoryOpResult
}
