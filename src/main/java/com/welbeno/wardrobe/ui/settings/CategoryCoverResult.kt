/*
 * Result of a cover action; SaveFailed means the file save failed and nothing was persisted.
 */
package com.welbeno.wardrobe.ui.settings

/** 「设置封面」操作结果。*/
enum class CategoryCoverResult {
    Ok,
    /** 封面文件保存失败。 */
    SaveFailed,
}
