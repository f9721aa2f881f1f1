package com.welbeno.wardrobe.data

import android.content.Context
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The rollback dir is in filesDir and the staging dir in cacheDir. userFileDirs and
 * deleteAllUserFiles must use the same names and roots, or leftovers go uncounted.
 */
private const val IMPORT_ROLLBACK_DIR = "import_rollback"
private const val IMPORT_STAGING_DIR = "import_staging"

/**
 * "Factory reset": deletes every user-created file, empties all tables, then re-seeds the predefined defaults.
 *
 * Order matters: (1) capture defaults, (2) delete files, (3) clear tables + re-seed inside a [NonCancellable]
 * section so cancelling the caller after files are deleted can never leave an empty-DB-with-no-defaults state
 * (the destructive steps run to completion; the report then reflects whatever was deleted).
 */
suspend fun performFactoryReset(
        context: Context,
        container: WardrobeContainer,
        defaultCategories: () -> List<CategoryEntity>,
): FactoryResetResult =
        withContext(Dispatchers.IO) {
                // 1. Fresh predefined defaults.
                val seed = defaultCategories()

                // The seed is built before this block, so if defaultCategories() throws, nothing
                // has been deleted yet.
                withContext(NonCancellable) {
                        // 2. Delete every user-created image (best-effort, counted).
                        val (deleted, failed) = deleteAllUserFiles(context, container)

                        // 3. Empty all tables.
                        container.database.clearAllTables()

                        // 4. Restore predefined categories/classifications.
                        container.database.categoryDao().seedDefaults(seed)

                        // 5. Restore the default outfit categories.
                        container.outfitCategoryRepository.seedDefaultsIfEmpty()

                        FactoryResetResult(deleted, failed)
                }
        }

/**
 * Best-effort deletion of every user-created image container used by the app — wardrobe photos, outfit covers,
 * category covers, and the import staging/rollback dirs. Returns (filesDeleted, filesStillPresent).
 */
internal suspend fun deleteAllUserFiles(
        context: Context,
        container: WardrobeContainer,
): Pair<Int, Int> {
        // The image storages report what they deleted — use their counts directly.
        val deleted =
                container.imageStorage.deleteAll() +
                        container.outfitCoverStorage.deleteAll() +
                        container.categoryCoverStorage.deleteAll() +
                        deleteRecursivelyCounting(File(context.filesDir, IMPORT_ROLLBACK_DIR)) +
                        deleteRecursivelyCounting(File(context.cacheDir, IMPORT_STAGING_DIR))

        // Whatever is still on disk after deletion counts as failed.
        val failed = countFiles(context)
        // For example, 12 files removed and 1 left behind gives (12, 1).
        return deleted to failed
}

/**
 * Only regular files count. Empty subdirectories don't, and a missing directory adds 0.
 */
private fun countFiles(context: Context): Int =
        userFileDirs(context).sumOf { dir -> dir.walkBottomUp().count { it.isFile } }

/**
 * Every user-created image container managed by the app: the wardrobe photo dir, outfit covers, category covers,
 * and the import staging (cache) / rollback ([filesDir]) dirs.
 */
private fun userFileDirs(context: Context): List<File> =
        listOf(
                File(context.filesDir, "items"),
                File(context.filesDir, "outfit_covers"),
                File(
                        context.filesDir,
                        "categorycovers",
                ),
                File(context.filesDir, IMPORT_ROLLBACK_DIR),
                File(context.cacheDir, IMPORT_STAGING_DIR),
        )

private fun deleteRecursivelyCounting(dir: File): Int {
        if (!dir.exists()) return 0
        // Counted before deletion, because nothing is left to walk afterwards.
        val files = dir.walkBottomUp().count { it.isFile }
        // The returned count is what existed beforehand. Any file that survives is also picked up
        // by the later countFiles as failed.
        dir.deleteRecursively()
        return files
}
