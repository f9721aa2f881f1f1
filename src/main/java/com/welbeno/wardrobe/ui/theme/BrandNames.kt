package com.welbeno.wardrobe.ui.theme

/** Brand names shown in the UI. */
object BrandNames {
    const val APP_STYLE_NAME = "WELBENO"
}
