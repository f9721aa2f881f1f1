package com.welbeno.wardrobe.ui.settings

import android.net.Uri

/**
 * 分类封面操作；Storage/DB 副作用以 `suspend` 函数参数注入：
 *
 * - [saveFromUri]：相册/相机分支保存封面文件，失败返回 null。
 * - [saveFromItemPhoto]：「用单品封面」分支保存封面文件，失败返回 null。
 * - [deleteCoverFile]：删除分类封面文件。
 * - [persistCoverPath] / [persistIconKey]：DB 写。
 */
class CategoryCoverActions(
    private val saveFromUri: suspend (categoryId: String, uri: Uri) -> String?,
    private val saveFromItemPhoto: suspend (categoryId: String, srcRelativePath: String) -> String?,
    private val deleteCoverFile: suspend (categoryId: String) -> Unit,
    private val persistCoverPath: suspend (categoryId: String, relativePath: String?) -> Unit,
    private val persistIconKey: suspend (categoryId: String, iconKey: String?) -> Unit,
) {
    /** 相册 / 相机原图分支。
     *
     * 先调 [saveFromUri] 写新 cover 文件，成功才持久化新 [persistCoverPath]；
     * 文件失败 → 跳过 DB 写，返回 [CategoryCoverResult.SaveFailed]。 */
    suspend fun setCoverFromUri(
        categoryId: String,
        uri: Uri,
    ): CategoryCoverResult {
        // A null from saveFromUri returns before any DB write, so the stored coverPath keeps its
        // previous value.
        val rel = saveFromUri(categoryId, uri) ?: return CategoryCoverResult.SaveFailed
        persistCoverPath(categoryId, rel)
        return CategoryCoverResult.Ok
    }

    /** 「用单品封面」分支：保存成功才持久化新封面路径。 */
    suspend fun setCoverFromItemPhoto(
        categoryId: String,
        itemImagePath: String,
    ): CategoryCoverResult {
        val rel = saveFromItemPhoto(categoryId, itemImagePath)
            ?: return CategoryCoverResult.SaveFailed
        persistCoverPath(categoryId, rel)
        return CategoryCoverResult.Ok
    }

    /**
     * 内置图标 tap = **toggle 语义**：再点一次当前已选 tile → 清空 iconKey。
     *
     * 注意：写 `iconKey` 时**不**触碰 `coverPath`。
     */
    suspend fun toggleIcon(
        categoryId: String,
        tappedKey: String,
        currentKey: String?,
    ): CategoryCoverResult {
        // A second tap on the already selected tile clears the key. When currentKey is null,
        // tappedKey is always stored.
        val newKey = if (currentKey == tappedKey) null else tappedKey
        persistIconKey(categoryId, newKey)
        return CategoryCoverResult.Ok
    }

    /**
     * 重置到默认：先清 DB 中的 coverPath 与 iconKey，再删除封面文件。
     */
    suspend fun reset(categoryId: String): CategoryCoverResult {
        // Both DB fields are cleared before the file is deleted, so the row stops referencing the
        // file first. If deleteCoverFile throws, the exception propagates and Ok is never
        // returned.
        persistCoverPath(categoryId, null)
        persistIconKey(categoryId, null)
        deleteCoverFile(categoryId)
        return CategoryCoverResult.Ok
    }
}
