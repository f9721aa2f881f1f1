package com.welbeno.wardrobe.data.storage

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verwaltet Cover-Bilder für Outfits als einzelne WebP-Dateien im App-internen
 * Speicher (`<filesDir>/outfit_covers/<outfitId>.webp`).
 *
 * Das Modul bietet zwei direkte Methoden (save/delete) plus die
 * Hilfsmethode `pathFor`.
 *
 * Thread-Sicherheit: die suspendierenden Methoden delegieren auf [Dispatchers.IO].
 *
 * @param appContext Context, dessen `filesDir` als Ablage dient.
 */
class OutfitCoverStorage(
    private val appContext: Context,
) {

    /** Das Verzeichnis (`filesDir/outfit_covers`), legt es beim ersten Zugriff an. */
    internal val coversDir: File by lazy {
        // Runs once per instance, on the first access to coversDir.
        File(appContext.filesDir, COVERS_SUBDIR).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Liefert den absoluten Pfad, unter dem das Cover für [outfitId] abgelegt
     * wird (bzw. bereits liegt).
     */
    fun pathFor(outfitId: String): String {
        return File(coversDir, "$outfitId.webp").absolutePath
    }

    /**
     * Komprimiert [bitmap] als WebP in [quality] (0–100) und legt die Datei
     * unter [pathFor][outfitId] ab. Existiert eine Datei bereits, wird sie
     * überschrieben.
     *
     * @return der absolute Dateipfad im App-internen Speicher.
     * @throws IllegalStateException wenn `compress` false liefert.
     * @throws IllegalArgumentException wenn [quality] nicht im 0–100-Bereich liegt.
     */
    suspend fun saveCover(
        outfitId: String,
        bitmap: Bitmap,
        quality: Int = 88,
    ): String = withContext(Dispatchers.IO) {
        // Checked before the file is opened, so an invalid quality leaves any existing cover
        // untouched.
        require(quality in 0..100) {
            "quality muss zwischen 0 und 100 liegen, war $quality"
        }
        // This name must match pathFor and delete. outfitId is used verbatim as the file name.
        val file = File(coversDir, "$outfitId.webp")
        // Opening the stream truncates an existing cover, which is how overwriting happens.
        file.outputStream().use { out ->
            // Ab API 30 WEBP_LOSSY, davor das ältere WEBP-Format.
            val compressFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                @Suppress("DEPRECATION")
                Bitmap.CompressFormat.WEBP
            }
            val written = bitmap.compress(compressFormat, quality, out)
            // Thrown inside use, so the stream is closed before the exception leaves saveCover.
            check(written) { "WebP-Compression fehlgeschlagen für ${file.absolutePath}" }
        }
        file.absolutePath
    }

    /**
     * Entfernt die Cover-Datei für [outfitId]. Existiert sie nicht, passiert nichts.
     *
     * @return `true`, wenn eine Datei gelöscht wurde; `false` sonst.
     */
    suspend fun delete(outfitId: String): Boolean = withContext(Dispatchers.IO) {
        val file = File(coversDir, "$outfitId.webp")
        // Returns false both when no file exists and when File.delete fails.
        if (!file.exists()) false else file.delete()
    }

    /** Löscht alle Cover-Dateien und liefert die Anzahl der gelöschten Dateien. */
    suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        coversDir.listFiles()?.count { it.delete() } ?: 0
    }

    companion object {
        /** Unterverzeichnis unter `filesDir` für alle Cover-Bilder. */
        const val COVERS_SUBDIR: String = "outfit_covers"
    }
}
