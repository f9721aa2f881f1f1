/*
 * The three cover-editor tabs, whose ordinals follow declaration order, each paired with its
 * label's string resource.
 */
package com.welbeno.wardrobe.ui.settings

import com.welbeno.wardrobe.R

/**
 * 封面编辑页的 3 段标签；`labelRes` 为标签文字的字符串资源。
 */
internal enum class CoverTab(val labelRes: Int) {
    Image(R.string.category_cover_tab_image),
    Icon(R.string.category_cover_tab_icon),
    Emoji(R.string.category_cover_tab_emoji),
}
