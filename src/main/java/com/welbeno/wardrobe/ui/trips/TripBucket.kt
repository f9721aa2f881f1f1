/*
 * Declares three trip groups, in the order Upcoming, Current, Past.
 */
package com.welbeno.wardrobe.ui.trips

enum class TripBucket { Upcoming, Current, Past }
