package com.welbeno.wardrobe.ui.settings

/**
 * 分类封面编辑态数据载体：分类名及当前封面路径、图标 key、emoji。
 */
data class CategoryCoverEditorState(
    val categoryName: String,
    val coverPath: String?,
    val iconKey: String?,
    val emoji: String?,
)
