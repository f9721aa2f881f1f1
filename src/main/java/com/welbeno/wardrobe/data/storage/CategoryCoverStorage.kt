package com.welbeno.wardrobe.data.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Verwaltet die optionalen echten Kategorie-Bilder (Cover).
 *
 * Dateien liegen unter `<filesDir>/categorycovers/` als `<categoryId>-<Zeitstempel>.webp`
 * (bzw. im alten Format `<categoryId>.webp`).
 */
class CategoryCoverStorage(private val appContext: Context) {

    private val coversDir: File by lazy {
        File(appContext.filesDir, COVERS_SUBDIR).apply { if (!exists()) mkdirs() }
    }

    /** Liefert den Pfad des aktuellen Covers, oder null wenn keine Datei existiert. */
    fun currentPath(categoryId: String): String? {
        val files = coverFilesOf(categoryId)
        // listFiles() hat keine Ordnungsgarantie: unter den Dateien mit Zeitstempel gewinnt
        // die neueste (höchster Zeitstempel im Namen); die alte Datei ohne Zeitstempel dient
        // nur als Rückfall.
        return files.filter { it.name != "$categoryId$FILE_SUFFIX" }.maxByOrNull { it.name }?.absolutePath
            ?: files.firstOrNull()?.absolutePath
    }

    /**
     * Kopiert ein vom User gewähltes Bild (URI) als kanonisches WebP-Cover.
     * Ohne `quality` gilt der Standardwert [QUALITY].
     */
    suspend fun saveFromUri(categoryId: String, uri: Uri, quality: Int = QUALITY): String? =
        withContext(Dispatchers.IO) {
            val bitmap = decodeSampled(uri) ?: return@withContext null
            writeScaled(categoryId, bitmap, quality)
        }

    /**
     * **Foto übernehmen:** übernimmt als Cover das Foto eines bestehenden Kleidungsstücks
     * (der gespeicherte `imagePath` des Items). Re-encoded wie [saveFromUri] zu einem
     * kanonischen WebP-Cover.
     */
    suspend fun saveFromItemImage(
        categoryId: String,
        itemImagePath: String,
        quality: Int = QUALITY,
    ): String? = withContext(Dispatchers.IO) {
        val bitmap = decodeSampled(itemImagePath) ?: return@withContext null
        writeScaled(categoryId, bitmap, quality)
    }

    /**
     * The results are collected with map before any, because any on its own would stop at the
     * first success and leave older files behind. Returns false when no file of this category
     * existed.
     */
    suspend fun delete(categoryId: String): Boolean = withContext(Dispatchers.IO) {
        // alle Dateien dieser Kategorie löschen, nicht nur die aktuell neueste
        coverFilesOf(categoryId).map { it.delete() }.any { it }
    }

    private fun writeScaled(categoryId: String, original: Bitmap, quality: Int): String {
        // A quality outside 0..100 throws, while a failed decode only returns null.
        require(quality in 0..100) { "quality muss zwischen 0 und 100 liegen, war $quality" }
        val bitmap = scaleToTile(original)
        try {
            // Jeder Save bekommt einen eindeutigen Zeitstempel im Dateinamen; anschließend
            // wird jedes ältere Cover dieser Kategorie entfernt.
            val newFile = newCoverFile(categoryId)
            FileOutputStream(newFile).use { out ->
                val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSY
                } else {
                    @Suppress("DEPRECATION")
                    Bitmap.CompressFormat.WEBP
                }
                if (!bitmap.compress(format, quality, out)) {
                    // The empty new file goes, so currentPath keeps finding the old cover.
                    newFile.delete()
                    error("WebP-Compression fehlgeschlagen für ${newFile.absolutePath}")
                }
            }
            // erst NACH erfolgreichem Schreiben des neuen Covers entfernen — wäre das Compressen
            // oben geworfen, bliebe das bisherige (funktionierende) Cover stehen statt verloren
            // zu gehen.
            coverFilesOf(categoryId).filter { it != newFile }.forEach { it.delete() }
            return newFile.absolutePath
        } finally {
            // The original is always recycled, so callers must not use it after this call. The
            // scaled copy is recycled only when scaleToTile actually made a new bitmap.
            if (bitmap !== original) {
                bitmap.recycle()
            }
            original.recycle()
        }
    }

    /** Neuer, kollisionsfreier Dateiname für genau einen Cover-Save (s. writeScaled-Kommentar). */
    private fun newCoverFile(categoryId: String): File {
        var stamp = System.currentTimeMillis()
        var candidate = File(coversDir, "$categoryId-$stamp$FILE_SUFFIX")
        // bei Kollision den Zeitstempel hochzählen, bis der Name frei ist
        while (candidate.exists()) {
            // Two saves within the same millisecond still get different names because the stamp is
            // counted up.
            stamp += 1
            candidate = File(coversDir, "$categoryId-$stamp$FILE_SUFFIX")
        }
        return candidate
    }

    /**
     * Alle Cover-Dateien einer Kategorie: sowohl das alte `<categoryId>.webp`-Format
     * als auch das aktuelle `<categoryId>-<Zeitstempel>.webp`-Muster. Keine andere Kategorie
     * matcht versehentlich: nach dem Präfix `<categoryId>-` dürfen ausschließlich Ziffern
     * folgen, so wird z. B. `shoes-kids-<Zeitstempel>.webp` nicht `shoes` zugeordnet.
     */
    private fun coverFilesOf(categoryId: String): List<File> {
        val timestampedPrefix = "$categoryId-"
        return coversDir.listFiles()
            ?.filter { it.isFile && (
                it.name == "$categoryId$FILE_SUFFIX" ||
                    (it.name.startsWith(timestampedPrefix) &&
                        it.name.endsWith(FILE_SUFFIX) &&
                        it.name.removePrefix(timestampedPrefix).removeSuffix(FILE_SUFFIX).let { stamp ->
                            stamp.isNotEmpty() && stamp.all(Char::isDigit)
                        }))
            }
            ?: emptyList()
    }

    private fun scaleToTile(original: Bitmap): Bitmap {
        val longestEdge = maxOf(original.width, original.height)
        if (longestEdge <= TILE_MAX_PX || longestEdge == 0) return original

        // Example: 2000x1500 gives a scale of 0.54, so the result is 1080x810.
        val scale = TILE_MAX_PX.toFloat() / longestEdge.toFloat()
        // A very thin image can round to 0, for example 5000x2 at scale 0.216 gives a height of
        // 0.43. The coerceAtLeast(1) keeps both sizes at 1 or more for createScaledBitmap.
        val scaledWidth = (original.width * scale).toInt().coerceAtLeast(1)
        val scaledHeight = (original.height * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true)
    }

    private fun decodeSampled(path: String): Bitmap? {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, bounds)
            // If the file can't be read, the size pass reports a non-positive size. No second
            // decode is tried.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            val options = BitmapFactory.Options().apply {
                inSampleSize = sampleSizeFor(maxOf(bounds.outWidth, bounds.outHeight))
            }
            BitmapFactory.decodeFile(path, options)
        } catch (throwable: Throwable) {
            Log.w(TAG, "Item-Foto nicht dekodierbar: $path", throwable)
            null
        }
    }

    private fun decodeSampled(uri: Uri): Bitmap? {
        // Ab API 28 über ImageDecoder (mit Sampling und sRGB-Zielfarbraum), davor zweistufig
        // über BitmapFactory: erst nur die Maße lesen, dann gesampelt dekodieren.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(appContext.contentResolver, uri)
                // This return leaves the whole function, so the BitmapFactory path runs only below
                // API 28.
                return ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                    decoder.setTargetSampleSize(sampleSizeFor(maxOf(info.size.width, info.size.height)))
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
                }
            }
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The stream is opened a second time below, because this first pass only reads the
            // size and uses up the stream. If openInputStream returns null, the size stays
            // non-positive and the check below returns null.
            appContext.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, bounds)
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            val options = BitmapFactory.Options().apply {
                inSampleSize = sampleSizeFor(maxOf(bounds.outWidth, bounds.outHeight))
            }
            appContext.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, options)
            }
        } catch (throwable: Throwable) {
            Log.w(TAG, "Galerie-Bild nicht dekodierbar: $uri", throwable)
            null
        }
    }

    /** Löscht alle Dateien im Cover-Ordner und liefert die Anzahl der gelöschten Dateien. */
    suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        // Deletes the files of every category and counts only the deletions that succeeded.
        coversDir.listFiles()?.count { it.delete() } ?: 0
    }

    companion object {
        const val COVERS_SUBDIR = "categorycovers"
        const val TILE_MAX_PX = 1080
        const val QUALITY = 88
        private const val TAG = "CategoryCover"
        private const val FILE_SUFFIX = ".webp"

        /**
         * Berechnet den BitmapFactory-`inSampleSize` für eine gegebene längste Kante: wird
         * verdoppelt, bis die gesampelte Kante höchstens 2160 px beträgt (OOM-Schutz).
         */
        internal fun sampleSizeFor(longestEdgePx: Int): Int {
            var sample = 1
            // Doubles until the sampled edge is at most 2160 px, so the result is always a power
            // of two. Example: 4000 gives 2 (2000 px), 9000 gives 8 (1125 px). Zero or negative
            // input gives 1.
            while (longestEdgePx / sample > 2160) sample *= 2
            return sample
        }
    }
}
