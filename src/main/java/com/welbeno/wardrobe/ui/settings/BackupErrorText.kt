/*
 * Maps every BackupError case to a UiText for display. Cases without fields become a bare string
 * resource. Cases with fields become a resource plus those fields as format arguments, in the
 * order listed. Unexpected shows its own detail text when present, otherwise a generic
 * unknown-error string. The when has no else branch, so a new BackupError case fails to compile
 * until it gets a branch here. backupErrorMessage resolves the result against a Context in one
 * call.
 */
package com.welbeno.wardrobe.ui.settings

import android.content.Context
import com.welbeno.wardrobe.R
import com.welbeno.wardrobe.data.backup.BackupError
import com.welbeno.wardrobe.ui.common.UiText
import com.welbeno.wardrobe.ui.common.resolve

/** 导出/导入失败的用户可读描述（结构化 [BackupError] → [UiText]）。格式参数值
 *  （manifest 字段名 / backupVersion / supportedVersion / integrityResult /
 *  detail）按原样内嵌（格式串让翻译者定顺序）；
 *  [BackupError.Unexpected] 透传原文，无原文时用通用未知错误。纯函数。 */
fun BackupError.toUiText(): UiText = when (this) {
    // These three cases carry no fields, so their strings take no format arguments.
    BackupError.ExportTargetNotOpenable ->
        UiText.Res(R.string.backup_error_export_target)
    // This differs from DatabaseMissing below, which passes its entryName into the message; this
    // case has nothing to pass.
    BackupError.DatabaseFileMissing ->
        UiText.Res(R.string.backup_error_db_file_missing)
    BackupError.ImportSourceNotOpenable ->
        UiText.Res(R.string.backup_error_import_source)
    is BackupError.ManifestMissing ->
        UiText.Res(R.string.backup_error_manifest_missing, listOf(entryName))
    is BackupError.ManifestFieldInvalid ->
        UiText.Res(R.string.backup_error_manifest_field_invalid, listOf(key))
    is BackupError.DatabaseMissing ->
        UiText.Res(R.string.backup_error_db_missing, listOf(entryName))
    is BackupError.NewerFormat ->
        UiText.Res(
            R.string.backup_error_newer_format,
            listOf(backupVersion, supportedVersion),
        )
    is BackupError.NewerSchema ->
        UiText.Res(
            R.string.backup_error_newer_schema,
            listOf(backupVersion, supportedVersion),
        )
    is BackupError.DatabaseCorrupt ->
        UiText.Res(R.string.backup_error_db_corrupt, listOf(integrityResult))
    is BackupError.DatabaseUnreadable ->
        UiText.Res(R.string.backup_error_db_unreadable, listOf(detail))
    is BackupError.Unexpected -> detail?.let { UiText.Raw(it) }
        ?: UiText.Res(R.string.common_unknown_error)
}

/** 用 Context 直接把 [BackupError] 解析成本地化字符串。 */
fun Context.backupErrorMessage(error: BackupError): String =
    error.toUiText().resolve(this)
