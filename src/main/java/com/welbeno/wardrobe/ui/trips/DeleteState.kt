/*
 * Declares three states in the order Idle, Deleting, Done.
 */
package com.welbeno.wardrobe.ui.trips

enum class DeleteState { Idle, Deleting, Done }
