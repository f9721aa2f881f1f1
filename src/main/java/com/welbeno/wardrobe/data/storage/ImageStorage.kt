package com.welbeno.wardrobe.data.storage

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verwaltet den lokalen Datei-Speicher für Item-Bilder.
 *
 * Speicherort: `<app.filesDir>/items/<uuid>.webp`
 *
 * Die Bilder werden App-intern im filesDir gespeichert.
 */
class ImageStorage(private val appContext: Context) {

    /**
     * The directory is created on first access. By default, lazy ensures only one thread runs this
     * initializer.
     */
    private val itemsDir: File by lazy {
        File(appContext.filesDir, ITEMS_SUBDIR).apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Persistiert eine bereits freigestellte (mit Alpha) Bitmap verlustlos
     * als WebP und gibt den Absolut-Pfad zurück.
     *
     * @param bitmap Bitmap MIT Alpha-Kanal (nicht-transparent => Kleidung).
     *               Caller ist verantwortlich für die Maskierung — diese
     *               Komponente speichert, sie freistellt nicht.
     */
    suspend fun saveMasked(bitmap: Bitmap): String = withContext(Dispatchers.IO) {
        // Rejecting an alpha-less bitmap here, before the target is opened, means no empty file is
        // left behind.
        require(bitmap.hasAlpha()) {
            "saveMasked erwartet eine Bitmap mit Alpha-Kanal (RGBA). " +
                "Dieses Bild hat keinen."
        }

        // A fresh UUID per call means every save creates a new file and never overwrites. Old
        // images remain until delete is called with their path.
        val target = File(itemsDir, "${UUID.randomUUID()}.webp")
        FileOutputStream(target).use { out ->
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                // WEBP_LOSSLESS existiert erst seit API 30.
                Bitmap.CompressFormat.WEBP
            }
            val ok = bitmap.compress(format, 100, out)
            // If compress fails, check throws and use still closes the stream. The target file has
            // already been created by then.
            check(ok) { "WebP-Compression fehlgeschlagen für ${target.absolutePath}" }
        }
        target.absolutePath
    }

    /**
     * Speichert ein Original-Bild verlustbehaftet (Standard-Quality 85)
     * unter `<uuid>_orig.webp` und gibt den Absolut-Pfad zurück.
     */
    suspend fun saveOriginal(bitmap: Bitmap, quality: Int = 85): String = withContext(Dispatchers.IO) {
        // The range is checked before any file is opened, so invalid input leaves nothing on disk.
        require(quality in 0..100) { "quality muss zwischen 0 und 100 liegen, war $quality" }
        val target = File(itemsDir, "${UUID.randomUUID()}_orig.webp")
        FileOutputStream(target).use { out ->
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                Bitmap.CompressFormat.WEBP
            }
            val ok = bitmap.compress(format, quality, out)
            check(ok) { "WebP-Compression fehlgeschlagen für ${target.absolutePath}" }
        }
        target.absolutePath
    }

    /**
     * Löscht eine Bilddatei vom Datenträger. Ist der Pfad leer oder fehlt die
     * Datei, gibt die Methode `false` zurück.
     */
    suspend fun delete(absolutePath: String?): Boolean = withContext(Dispatchers.IO) {
        // Null, empty and whitespace-only paths return false without touching the file system.
        if (absolutePath.isNullOrBlank()) return@withContext false
        val target = File(absolutePath)
        if (!target.exists()) false else target.delete()
    }

    internal fun getItemsDir(): File = itemsDir

    /** Löscht alle Bilddateien im Item-Ordner und liefert die Anzahl der gelöschten Dateien. */
    suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        itemsDir.listFiles()?.count { it.delete() } ?: 0
    }

    companion object {
        const val ITEMS_SUBDIR: String = "items"
    }
}
