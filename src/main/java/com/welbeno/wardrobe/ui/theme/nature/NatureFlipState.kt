package com.welbeno.wardrobe.ui.theme.nature

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Drives [natureFlip]. Rotation starts at 0f and is never clamped here.
 */
class NatureFlipState {
    /** Unbounded flip rotation. */
    internal val rotation: Animatable<Float, AnimationVector1D> = Animatable(0f)
}
