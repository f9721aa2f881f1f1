/*
 * Three states, declared in order Idle, Deleting, Done; ordinals follow that order.
 */
package com.welbeno.wardrobe.ui.outfits

enum class DeleteState { Idle, Deleting, Done }
