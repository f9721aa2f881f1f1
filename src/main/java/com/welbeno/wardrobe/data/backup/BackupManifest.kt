/*
 * Converts backup metadata to and from Java Properties text. writeTo stores all five fields as
 * strings. readFrom requires the format and schema versions to parse as Int, and throws
 * BackupException carrying ManifestFieldInvalid with the key otherwise. The other three fields
 * fall back to 0, empty or 0L. isRestorable compares schema versions only.
 */
package com.welbeno.wardrobe.data.backup

import java.io.InputStream
import java.io.OutputStream
import java.util.Properties

/**
 * The manifest entry of a backup archive, serialized as a [Properties] file.
 */
data class BackupManifest(
    val formatVersion: Int,
    val schemaVersion: Int,
    val appVersionCode: Int,
    val appVersionName: String,
    val createdAtEpochMs: Long,
) {
    fun writeTo(out: OutputStream) {
        // store also writes the given header and a date as comment lines, which load later skips.
        Properties().apply {
            setProperty(KEY_FORMAT, formatVersion.toString())
            setProperty(KEY_SCHEMA, schemaVersion.toString())
            setProperty(KEY_APP_CODE, appVersionCode.toString())
            setProperty(KEY_APP_NAME, appVersionName)
            setProperty(KEY_CREATED, createdAtEpochMs.toString())
        }.store(out, "wardrobe backup manifest")
    }

    companion object {
        const val CURRENT_FORMAT_VERSION = 1

        private const val KEY_FORMAT = "formatVersion"
        private const val KEY_SCHEMA = "schemaVersion"
        private const val KEY_APP_CODE = "appVersionCode"
        private const val KEY_APP_NAME = "appVersionName"
        private const val KEY_CREATED = "createdAtEpochMs"

        /**
         * Properties.load reads the stream to its end without closing it, so the caller keeps
         * ownership.
         */
        fun readFrom(input: InputStream): BackupManifest {
            val props = Properties().apply { load(input) }
            // A missing key or a value like "2.0" gives null from toIntOrNull, so
            // "schemaVersion=2.0" throws ManifestFieldInvalid("schemaVersion").
            fun req(key: String) = props.getProperty(key)?.toIntOrNull()
                ?: throw BackupException(BackupError.ManifestFieldInvalid(key))
            return BackupManifest(
                formatVersion = req(KEY_FORMAT),
                schemaVersion = req(KEY_SCHEMA),
                appVersionCode = props.getProperty(KEY_APP_CODE)?.toIntOrNull() ?: 0,
                appVersionName = props.getProperty(KEY_APP_NAME).orEmpty(),
                createdAtEpochMs = props.getProperty(KEY_CREATED)?.toLongOrNull() ?: 0L,
            )
        }

        /**
         * Restore compatibility is schema-based: a backup schema equal to or older than the
         * current one is restorable, a newer one is not.
         */
        fun isRestorable(backupSchemaVersion: Int, currentSchemaVersion: Int): Boolean =
            backupSchemaVersion <= currentSchemaVersion
    }
}
