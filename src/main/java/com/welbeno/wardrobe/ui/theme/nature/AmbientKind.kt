/*
 * Names six kinds of ambient effect, from birds to bats.
 */
package com.welbeno.wardrobe.ui.theme.nature

internal enum class AmbientKind { BIRDS, BUTTERFLY, LEAVES, SEEDS, FIREFLIES, BATS }
