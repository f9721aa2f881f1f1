/*
 * Closed set of outcomes, so a `when` over them can cover every case without an else branch.
 */
package com.welbeno.wardrobe.data.repository

sealed interface TripOpResult {
    data object Ok : TripOpResult
    data object BlankName : TripOpResult
    data object InvalidRange : TripOpResult
    data class Created(val id: String) : TripOpResult
    data object NotFound : TripOpResult
}
