package com.welbeno.wardrobe.data.backup

/**
 * Typed failure outcome for the backup engine, carried by [BackupException].
 */
sealed interface BackupError {
    data object ExportTargetNotOpenable : BackupError
    data object ImportSourceNotOpenable : BackupError
    data class ManifestMissing(val entryName: String) : BackupError
    /**
     * Names the manifest key that was absent or not a parseable Int.
     */
    data class ManifestFieldInvalid(val key: String) : BackupError

    /** Backup uses an archive format newer than this build supports. */
    data class NewerFormat(val backupVersion: Int, val supportedVersion: Int) : BackupError

    /** Backup DB is newer than this app supports for restore. */
    data class NewerSchema(val backupVersion: Int, val supportedVersion: Int) : BackupError
    data class DatabaseMissing(val entryName: String) : BackupError
    data object DatabaseFileMissing : BackupError
    data class DatabaseCorrupt(val integrityResult: String) : BackupError
    data class DatabaseUnreadable(val detail: String) : BackupError

    /** Escape hatch for any other unexpected error. */
    data class Unexpected(val detail: String?) : BackupError

    companion object {
        /**
         * A BackupException unwraps to the error it carries; any other throwable becomes
         * Unexpected holding its message, which may be null.
         */
        fun from(t: Throwable): BackupError =
            (t as? BackupException)?.error ?: Unexpected(t.message)
    }
}
