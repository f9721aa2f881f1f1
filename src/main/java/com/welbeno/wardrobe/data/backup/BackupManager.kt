/*
 * Backs up and restores the app's SQLite database and its three image folders under filesDir.
 * Export checkpoints the live database and hands the database file and image lists to
 * BackupArchiver. Import unpacks into a cache staging folder and checks the manifest and the
 * staged database before touching live data. It then snapshots the live files, swaps in the staged
 * ones, rewrites stored image paths and restarts the process. If the swap throws, the snapshot is
 * copied back.
 */
package com.welbeno.wardrobe.data.backup

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Orchestriert Export und Import.
 *
 * Der destruktive Tausch ist so gebaut, dass ein Fehler nie still halb-angewandte Daten hinterlässt:
 * bevor irgendetwas ersetzt wird, wird der aktuelle Live-Zustand vollständig in ein Rollback-Verzeichnis
 * kopiert ([snapshotCurrent]); scheitert der Tausch, wird er zurückgerollt ([restoreSnapshot]).
 *
 * Nach dem Datei-Tausch und vor dem Neustart biegt [reanchorImagePaths] die in der Datenbank
 * gespeicherten absoluten Bildpfade auf die Verzeichnisse dieses Geräts um.
 */
class BackupManager(private val appContext: Context) {

    /**
     * Export errors are returned as values, not thrown; every Throwable inside export ends up as
     * Error.
     */
    sealed interface ExportResult {
        object Success : ExportResult
        data class Error(val error: BackupError) : ExportResult
    }

    sealed interface ImportResult {
        /** Import abgeschlossen; die App startet neu. */
        object RestartTriggered : ImportResult
        data class Error(val error: BackupError) : ImportResult
    }

    /**
     * The folders are getters, so each access builds a fresh File from the current filesDir.
     */
    private val filesDir: File get() = appContext.filesDir
    private val itemsDir: File get() = File(filesDir, "items")
    private val coversDir: File get() = File(filesDir, "outfit_covers")
    private val categoryCoversDir: File get() = File(filesDir, "categorycovers")

    private val dbFile: File get() = appContext.getDatabasePath("wardrobe.db")

    /**
     * Exportiert die aktuelle Datenbank + alle Bilder an [target].
     */
    suspend fun export(target: Uri): ExportResult = withContext(Dispatchers.IO) {
        try {
            // Only the main database file is packed, not its -wal file, so the WAL is folded into
            // it first or recent commits would be lost from the backup.
            checkpointLiveDb()
            val db = dbFile
            if (!db.exists()) throw BackupException(BackupError.DatabaseFileMissing)

            // The schema version written here is the same 7 that import checks against in the
            // manifest and in user_version.
            val manifest = BackupManifest(BackupManifest.CURRENT_FORMAT_VERSION, 7, appVersionCode(), appVersionName(), System.currentTimeMillis())
            // listFiles returns null when the folder does not exist, which becomes an empty list;
            // subfolders are left out.
            val items = itemsDir.listFiles()?.filter { it.isFile } ?: emptyList()
            val covers = coversDir.listFiles()?.filter { it.isFile } ?: emptyList()
            val catCovers = categoryCoversDir.listFiles()?.filter { it.isFile } ?: emptyList()

            // A null stream from the resolver skips pack and yields ExportTargetNotOpenable; use
            // closes the stream even if pack throws.
            appContext.contentResolver.openOutputStream(target)?.use { out ->
                BackupArchiver.pack(manifest, db, items, covers, catCovers, out)
            } ?: return@withContext ExportResult.Error(BackupError.ExportTargetNotOpenable)

            ExportResult.Success
        } catch (t: Throwable) {
            ExportResult.Error(BackupError.from(t))
        }
    }

    /**
     * Importiert ein Backup von [source]. Alle Vorab-Prüfungen laufen, bevor irgendetwas Live-Daten berührt.
     * Scheitert eine Vorab-Prüfung, kehrt es mit einem Fehler zurück; sobald der destruktive Block
     * erreicht ist, wird die App danach neu gestartet.
     */
    suspend fun import(source: Uri): ImportResult = withContext(Dispatchers.IO) {
        // Staging lives in cacheDir and the rollback snapshot in filesDir, next to the data it
        // protects.
        val staging = File(appContext.cacheDir, STAGING_DIR)
        val rollback = File(filesDir, ROLLBACK_DIR)
        try {
            // Clears anything left by an earlier run so stale files cannot mix with the new
            // archive.
            staging.deleteRecursively()
            staging.mkdirs()

            val unpacked = appContext.contentResolver.openInputStream(source)?.use { input ->
                BackupArchiver.unpack(input, staging)
            } ?: return@withContext ImportResult.Error(BackupError.ImportSourceNotOpenable)

            // Each check up to the NonCancellable block only reads the staged copy, so returning
            // here leaves live data untouched.
            if (unpacked.manifest.formatVersion > BackupManifest.CURRENT_FORMAT_VERSION) {
                return@withContext ImportResult.Error(
                    BackupError.NewerFormat(unpacked.manifest.formatVersion, BackupManifest.CURRENT_FORMAT_VERSION)
                )
            }
            if (!BackupManifest.isRestorable(unpacked.manifest.schemaVersion, 7)) {
                return@withContext ImportResult.Error(
                    BackupError.NewerSchema(unpacked.manifest.schemaVersion, 7)
                )
            }
            // validateStagedDb returns null when the staged database passes, otherwise the error
            // to report.
            validateStagedDb(unpacked.dbFile)?.let { return@withContext ImportResult.Error(it) }

            // Ab hier der nicht-unterbrechbare destruktive Block.
            withContext(NonCancellable) {
                // The live WAL is folded into the main file before the snapshot, although its
                // sidecar files are copied too if present.
                checkpointLiveDb()

                // Rollback-Snapshot-Slot neu anlegen.
                rollback.deleteRecursively()
                rollback.mkdirs()
                snapshotCurrent(rollback)

                try {
                    // The database is closed so no open connection keeps using the files that are
                    // deleted and replaced below.
                    WardrobeDatabase.close()
                    replaceDatabase(unpacked.dbFile)
                    replaceImageDir(itemsDir, unpacked.itemImages)
                    replaceImageDir(coversDir, unpacked.coverImages)
                    replaceImageDir(categoryCoversDir, unpacked.categoryCoverImages)

                    // Datenbank neu öffnen und Bildpfade auf unseren `filesDir`-basierten Root umbiegen.
                    val db = WardrobeDatabase.get(appContext)
                    // Reopening via WardrobeDatabase.get gives a connection on the new file, and
                    // the rewritten paths are checkpointed into the .db file before closing.
                    reanchorImagePaths(db.openHelper.writableDatabase)
                    db.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }
                    WardrobeDatabase.close()
                } catch (t: Throwable) {
                    // After a rollback that succeeds, the code still deletes the snapshot and
                    // restarts, so the caller sees no error; the failure is only in the log.
                    Log.e(TAG, "Import in destruktiver Phase fehlgeschlagen — Rollback.", t)
                    runCatching { WardrobeDatabase.close() }
                    restoreSnapshot(rollback)
                } finally {
                    // Runs on success, rollback and a failing rollback alike.
                    staging.deleteRecursively()
                }
                // A rollback that failed itself throws past this line, so its snapshot stays.
                rollback.deleteRecursively()

                // restartApp ends the process with exit(0), so the value below is only the
                // function's declared result.
                restartApp(appContext)
            }

            ImportResult.RestartTriggered
        } catch (t: Throwable) {
            // Reached for any failure before the destructive block and when a rollback itself
            // throws; the staging copy is removed either way.
            staging.deleteRecursively()
            ImportResult.Error(BackupError.from(t))
        }
    }

    /**
     * Prüft vor dem Live-Tausch: importierte DB ist lesbar, ihr `user_version` ist <= der Build-Version,
     * und ihr `integrity_check` liefert ok. Danach wird ihr WAL in die Datenbankdatei zurückgeschrieben.
     */
    private fun validateStagedDb(db: File): BackupError? {
        return try {
            // Opened read-write because the final checkpoint writes to the staged file.
            SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READWRITE).use { sdb ->
                val schemaVersion = sdb.rawQuery("PRAGMA user_version", null).use { c ->
                    if (c.moveToFirst()) c.getInt(0) else -1
                }
                if (schemaVersion > 7) {
                    return BackupError.NewerSchema(schemaVersion, 7)
                }
                val integrity = sdb.rawQuery("PRAGMA integrity_check", null).use { c ->
                    if (c.moveToFirst()) c.getString(0) else "?"
                }
                // integrity_check reports "ok" in its first row when nothing is wrong; otherwise
                // that first row is kept as the error detail, and "?" stands for no row.
                if (!integrity.equals("ok", ignoreCase = true)) {
                    return BackupError.DatabaseCorrupt(integrity)
                }
                // WAL in die .db-Datei zusammenfalten.
                sdb.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null).use { it.moveToFirst() }
                // The returns above leave the use block, which still closes the database.
                null
            }
        } catch (t: Throwable) {
            // Any exception while opening or querying becomes DatabaseUnreadable, using the class
            // name when there is no message.
            BackupError.DatabaseUnreadable(t.message ?: t.javaClass.simpleName)
        }
    }

    /**
     * WardrobeDatabase.get opens the database if it is closed, so this also works right after a
     * close.
     */
    private fun checkpointLiveDb() {
        WardrobeDatabase.get(appContext).openHelper.writableDatabase
            .query("PRAGMA wal_checkpoint(TRUNCATE)")
            .use { it.moveToFirst() }
    }

    private fun replaceDatabase(newDb: File) {
        val target = dbFile
        // Creates the databases folder if it does not exist yet, so copyTo has a parent to write
        // into.
        target.parentFile?.mkdirs()
        // Lösche jeden Live-WAL/-shm/-Journal des Ziels, damit kein verwaistes Fragment die frische
        // Datenbank überlebt.
        deleteDbSidecars(target.path)
        target.delete()
        newDb.copyTo(target, overwrite = true)
    }

    private fun replaceImageDir(dir: File, restored: List<File>) {
        // The folder is wiped first, so files absent from the backup do not survive.
        if (dir.exists()) dir.deleteRecursively()
        dir.mkdirs()
        // Files are copied flat by name, so two restored files with the same name leave only the
        // later one.
        for (f in restored) f.copyTo(File(dir, f.name), overwrite = true)
    }

    /**
     * Parts that do not exist at snapshot time are not copied, so the snapshot holds only what was
     * live.
     */
    private fun snapshotCurrent(dest: File) {
        val db = dbFile
        if (db.exists()) {
            db.copyTo(File(dest, "wardrobe.db"), overwrite = true)
            copyIfExists(File(db.path + "-wal"), File(dest, "wardrobe.db-wal"))
            copyIfExists(File(db.path + "-shm"), File(dest, "wardrobe.db-shm"))
            copyIfExists(File(db.path + "-journal"), File(dest, "wardrobe.db-journal"))
        }
        if (itemsDir.exists()) itemsDir.copyRecursively(File(dest, "items"), overwrite = true)
        if (coversDir.exists()) coversDir.copyRecursively(File(dest, "outfit_covers"), overwrite = true)
        if (categoryCoversDir.exists()) categoryCoversDir.copyRecursively(File(dest, "categorycovers"), overwrite = true)
    }

    private fun restoreSnapshot(src: File) {
        val snapDb = File(src, "wardrobe.db")
        // A snapshot without wardrobe.db leaves the current database file as it is.
        if (snapDb.exists()) {
            val target = dbFile
            deleteDbSidecars(target.path)
            target.delete()
            snapDb.copyTo(target, overwrite = true)
            copyIfExists(File(src, "wardrobe.db-wal"), File(target.path + "-wal"))
            copyIfExists(File(src, "wardrobe.db-shm"), File(target.path + "-shm"))
            copyIfExists(File(src, "wardrobe.db-journal"), File(target.path + "-journal"))
        }
        val snapItems = File(src, "items")
        // A folder missing from the snapshot is not restored, so any imported copy of that folder
        // stays.
        if (snapItems.exists()) replaceImageDirFromDir(itemsDir, snapItems)
        val snapCovers = File(src, "outfit_covers")
        if (snapCovers.exists()) replaceImageDirFromDir(coversDir, snapCovers)
        val snapCategoryCovers = File(src, "categorycovers")
        if (snapCategoryCovers.exists()) replaceImageDirFromDir(categoryCoversDir, snapCategoryCovers)
    }

    private fun replaceImageDirFromDir(dir: File, source: File) {
        if (dir.exists()) dir.deleteRecursively()
        // copyRecursively creates the target folder, so no mkdirs is needed here.
        source.copyRecursively(dir, overwrite = true)
    }

    /**
     * SQLite's -wal, -shm and -journal files sit next to the database under its path plus these
     * suffixes.
     */
    private fun deleteDbSidecars(dbPath: String) {
        File("$dbPath-wal").delete()
        File("$dbPath-shm").delete()
        File("$dbPath-journal").delete()
    }

    private fun copyIfExists(from: File, to: File) {
        if (from.exists()) from.copyTo(to, overwrite = true)
    }

    /**
     * Portabilitäts-Schritt: schreibt jeden `items.image_path`- / `original_image_path`-Wert sowie
     * `outfits.cover_path` und `cover_path` in `categories` und `outfit_categories` so um, dass er auf
     * die entsprechenden Verzeichnisse unter unserem `filesDir` zeigt.
     */
    private fun reanchorImagePaths(db: SupportSQLiteDatabase) {
        // All path updates run in one transaction, so either every row is rewritten or, on a
        // throw, none are.
        db.beginTransaction()
        try {
            db.query("SELECT id, image_path, original_image_path FROM items").use { c ->
                val idIdx = c.getColumnIndexOrThrow("id")
                val imgIdx = c.getColumnIndexOrThrow("image_path")
                val origIdx = c.getColumnIndexOrThrow("original_image_path")
                while (c.moveToNext()) {
                    val id = c.getString(idIdx)
                    // image_path is read without a null check, while original_image_path keeps a
                    // null value as null.
                    val newImg = PathReanchor.reanchor(c.getString(imgIdx), itemsDir)
                    val origOld = if (c.isNull(origIdx)) null else c.getString(origIdx)
                    val newOrig = origOld?.let { PathReanchor.reanchor(it, itemsDir) }
                    db.execSQL(
                        "UPDATE items SET image_path = ?, original_image_path = ? WHERE id = ?",
                        arrayOf<Any?>(newImg, newOrig, id),
                    )
                }
            }
            db.query("SELECT id, cover_path FROM outfits").use { c ->
                val idIdx = c.getColumnIndexOrThrow("id")
                val coverIdx = c.getColumnIndexOrThrow("cover_path")
                while (c.moveToNext()) {
                    // Outfits without a cover are skipped rather than rewritten.
                    if (!c.isNull(coverIdx)) {
                        val id = c.getString(idIdx)
                        val newCover = PathReanchor.reanchor(c.getString(coverIdx), coversDir)
                        db.execSQL("UPDATE outfits SET cover_path = ? WHERE id = ?", arrayOf<Any?>(newCover, id))
                    }
                }
            }
            reanchorCategoryCovers(db, "categories")
            reanchorCategoryCovers(db, "outfit_categories")
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The table name is interpolated into the SQL and wrapped in backticks; it is called only with
     * the two fixed names above.
     */
    private fun reanchorCategoryCovers(db: SupportSQLiteDatabase, table: String) {
        db.query("SELECT id, cover_path FROM `$table`").use { c ->
            val idIdx = c.getColumnIndexOrThrow("id")
            val coverIdx = c.getColumnIndexOrThrow("cover_path")
            while (c.moveToNext()) {
                if (!c.isNull(coverIdx)) {
                    val newCover = PathReanchor.reanchor(c.getString(coverIdx), categoryCoversDir)
                    db.execSQL(
                        "UPDATE `$table` SET cover_path = ? WHERE id = ?",
                        arrayOf<Any?>(newCover, c.getString(idIdx)),
                    )
                }
            }
        }
    }

    private fun appVersionCode(): Int {
        val pi = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        // From API 28 longVersionCode is used; toInt keeps its low 32 bits, which hold the classic
        // versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt() else pi.versionCode
    }

    /**
     * A missing versionName is stored as an empty string.
     */
    private fun appVersionName(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""

    companion object {
        private const val TAG = "BackupManager"
        private const val STAGING_DIR = "import_staging"
        private const val ROLLBACK_DIR = "import_rollback"

        /**
         * Startet die App über ihren Launch-Intent mit [Intent.FLAG_ACTIVITY_NEW_TASK] und
         * [Intent.FLAG_ACTIVITY_CLEAR_TASK] neu und beendet den laufenden Prozess, damit beim Kaltstart
         * alle Singletons neu initialisiert werden.
         */
        fun restartApp(context: Context) {
            // NEW_TASK is needed because the context here is not necessarily an Activity, and
            // CLEAR_TASK drops the old back stack.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            // Terminating the process makes the next start rebuild every singleton, including the
            // database instance, from the replaced files.
            Runtime.getRuntime().exit(0)
        }
    }
}
