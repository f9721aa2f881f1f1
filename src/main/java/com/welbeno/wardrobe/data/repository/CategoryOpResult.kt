package com.welbeno.wardrobe.data.repository

/**
 * Terminal outcome for a repository-level category CRUD operation.
 *
 * Anything the Settings UI needs to distinguish (duplicate name, blocked
 * delete, blank input) lives here so the ViewModel doesn't have to
 * reverse-engineer it from raw [com.welbeno.wardrobe.data.db.entities.CategoryEntity]
 * results.
 */
sealed interface CategoryOpResult {
    /** Operation succeeded. For a create, [id] is the new row's id. */
    data class Created(val id: String) : CategoryOpResult
    /**
     * Success for every operation except create, and also returned when setActive finds the row
     * already in the requested state.
     */
    data object Ok : CategoryOpResult

    /** Target id doesn't exist. */
    data object NotFound : CategoryOpResult
    /**
     * The name was empty after trimming.
     */
    data object BlankName : CategoryOpResult
    /**
     * existingName is the stored spelling, which may differ in case from the input.
     */
    data class DuplicateName(val existingName: String) : CategoryOpResult

    /**
     * The delete target still has [itemCount] items, so it was not deleted.
     */
    data class BlockedByItems(val itemCount: Int) : CategoryOpResult
}
