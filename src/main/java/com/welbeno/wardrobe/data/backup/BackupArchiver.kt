/*
 * Converts a wardrobe backup between separate files and one zip stream, in both directions. pack
 * writes the manifest, then the database, then three groups of images, each under a fixed name
 * prefix. unpack accepts entries in any order, sends each one by its name to a subdirectory of
 * targetDir, and returns the files it wrote. Both directions share the entry-name constants, so
 * they must stay the same for archives to round-trip.
 */
package com.welbeno.wardrobe.data.backup

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object BackupArchiver {

    // 流式打包：逐条 stream 进 zip，不把整个备份攒在内存里
    fun pack(
        manifest: BackupManifest,
        dbFile: File,
        itemImages: List<File>,
        coverImages: List<File>,
        categoryCoverImages: List<File>,
        out: OutputStream,
    ) {
        // Closing the zip through use also closes the caller's out stream.
        val zip = ZipOutputStream(out.buffered())
        zip.use {
            it.putNextEntry(ZipEntry(ENTRY_MANIFEST))
            manifest.writeTo(it)
            it.closeEntry()
            it.putNextEntry(ZipEntry(ENTRY_DB))
            dbFile.inputStream().use { ins -> ins.copyTo(it) }
            it.closeEntry()
            // Each entry name is a prefix plus the bare file name, so two files with the same name
            // in one list make putNextEntry throw a duplicate-entry ZipException.
            itemImages.forEach { f ->
                it.putNextEntry(ZipEntry(DIR_ITEMS + f.name))
                f.inputStream().use { ins -> ins.copyTo(it) }
                it.closeEntry()
            }
            coverImages.forEach { f ->
                it.putNextEntry(ZipEntry(DIR_COVERS + f.name))
                f.inputStream().use { ins -> ins.copyTo(it) }
                it.closeEntry()
            }
            categoryCoverImages.forEach { f ->
                it.putNextEntry(ZipEntry(DIR_CATEGORY_COVERS + f.name))
                f.inputStream().use { ins -> ins.copyTo(it) }
                it.closeEntry()
            }
        }
    }

    // 流式解包：逐条 stream 写到 targetDir 下。subdir 不在则 mkdirs。
    fun unpack(input: InputStream, targetDir: File): Unpacked {
        // All four directories are created before reading, even if the archive has no entries for
        // some of them.
        val itemsDir = File(targetDir, "items").apply { mkdirs() }
        val coversDir = File(targetDir, "outfit_covers").apply { mkdirs() }
        val catCoversDir = File(targetDir, "categorycovers").apply { mkdirs() }
        val dbDir = File(targetDir, "database").apply { mkdirs() }

        var manifest: BackupManifest? = null
        var dbFile: File? = null
        val items = mutableListOf<File>()
        val covers = mutableListOf<File>()
        val categoryCovers = mutableListOf<File>()

        // Directory entries are skipped, and entries matching no known name are passed over
        // because closeEntry skips their data.
        ZipInputStream(input.buffered()).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val name = entry.name
                if (entry.isDirectory) {
                    zis.closeEntry()
                    entry = zis.nextEntry
                    continue
                }
                when {
                    // Only the manifest is buffered in memory; if the archive has a second
                    // manifest entry, it replaces the first.
                    name == ENTRY_MANIFEST -> manifest = BackupManifest.readFrom(zis.readBytes().inputStream())
                    name == ENTRY_DB -> {
                        // The database always goes to the same fixed file, which overwrites any
                        // existing copy.
                        val f = File(dbDir, "wardrobe.db")
                        FileOutputStream(f).use { out -> zis.copyTo(out) }
                        dbFile = f
                    }
                    name.startsWith(DIR_ITEMS) -> {
                        // File(name).name keeps only the last path segment, e.g. "items/a/b.jpg"
                        // becomes itemsDir/b.jpg; same-named entries overwrite each other but are
                        // listed twice.
                        val f = File(itemsDir, File(name).name)
                        FileOutputStream(f).use { out -> zis.copyTo(out) }
                        items.add(f)
                    }
                    name.startsWith(DIR_COVERS) -> {
                        val f = File(coversDir, File(name).name)
                        FileOutputStream(f).use { out -> zis.copyTo(out) }
                        covers.add(f)
                    }
                    name.startsWith(DIR_CATEGORY_COVERS) -> {
                        val f = File(catCoversDir, File(name).name)
                        FileOutputStream(f).use { out -> zis.copyTo(out) }
                        categoryCovers.add(f)
                    }
                }
                zis.closeEntry()
                entry = zis.nextEntry
            }
        }
        // These checks run only after the whole stream is read, so files already written stay in
        // targetDir when an exception is thrown.
        val m = manifest ?: throw BackupException(BackupError.ManifestMissing(ENTRY_MANIFEST))
        val d = dbFile ?: throw BackupException(BackupError.DatabaseMissing(ENTRY_DB))
        return Unpacked(m, d, items, covers, categoryCovers)
    }

    data class Unpacked(
        val manifest: BackupManifest,
        val dbFile: File,
        val itemImages: List<File>,
        val coverImages: List<File>,
        val categoryCoverImages: List<File>,
    )

    const val ENTRY_MANIFEST = "manifest.properties"
    /**
     * ENTRY_DB matches no DIR_ prefix, so it is handled only by its exact name.
     */
    const val ENTRY_DB = "database/wardrobe.db"
    const val DIR_ITEMS = "items/"
    const val DIR_COVERS = "outfit_covers/"
    const val DIR_CATEGORY_COVERS = "categorycovers/"
}
