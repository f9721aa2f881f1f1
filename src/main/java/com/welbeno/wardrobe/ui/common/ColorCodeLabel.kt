/*
 * Maps each ColorCode value to the string resource id of its display label, for the UI to resolve.
 */
package com.welbeno.wardrobe.ui.common

import androidx.annotation.StringRes
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.domain.model.ColorCode

@StringRes
fun ColorCode.labelRes(): Int = when (this) {
    ColorCode.Black     -> R.string.color_black
    ColorCode.White     -> R.string.color_white
    ColorCode.Grey      -> R.string.color_grey
    ColorCode.Navy      -> R.string.color_navy
    ColorCode.Blue      -> R.string.color_blue
    ColorCode.Turquoise -> R.string.color_turquoise
    ColorCode.Green     -> R.string.color_green
    ColorCode.Olive     -> R.string.color_olive
    ColorCode.Yellow    -> R.string.color_yellow
    ColorCode.Orange    -> R.string.color_orange
    ColorCode.Red       -> R.string.color_red
    ColorCode.Pink      -> R.string.color_pink
    ColorCode.Purple    -> R.string.color_purple
    ColorCode.Brown     -> R.string.color_brown
    ColorCode.Beige     -> R.string.color_beige
    ColorCode.Multi     -> R.string.color_multi
}
