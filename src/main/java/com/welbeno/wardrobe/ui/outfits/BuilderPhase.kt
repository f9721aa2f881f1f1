/*
 * Three phases, declared in order Idle, Saving, Done; ordinals follow that order.
 */
package com.welbeno.wardrobe.ui.outfits

enum class BuilderPhase { Idle, Saving, Done }
