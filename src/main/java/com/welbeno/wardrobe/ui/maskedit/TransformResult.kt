package com.welbeno.wardrobe.ui.maskedit

import androidx.compose.ui.geometry.Offset

/** 缩放比例与平移量 */
data class TransformResult(val zoom: Float, val pan: Offset)
