/*
 * Pairs a lookup key with a drawable and its label string.
 */
package com.welbeno.wardrobe.ui.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CategoryIcon(
    val key: String,
    @DrawableRes val resId: Int,
    @StringRes val labelRes: Int,
)
