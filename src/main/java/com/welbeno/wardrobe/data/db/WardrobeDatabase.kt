/*
 * Room database holding nine entity tables and the ItemWearTotalView view at schema version 7,
 * with its DAOs obtained from one process-wide instance. The companion keeps that instance in a
 * volatile field. get() builds it lazily under a lock and registers the upgrade chain. close() and
 * resetForTest() clear the field under the same lock, so the next get() builds a new instance.
 */
package com.welbeno.wardrobe.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.welbeno.wardrobe.data.db.dao.CategoryDao
import com.welbeno.wardrobe.data.db.dao.ItemColorDao
import com.welbeno.wardrobe.data.db.dao.ItemDao
import com.welbeno.wardrobe.data.db.dao.OutfitCategoryDao
import com.welbeno.wardrobe.data.db.dao.OutfitDao
import com.welbeno.wardrobe.data.db.dao.TripDao
import com.welbeno.wardrobe.data.db.dao.WearLogDao
import com.welbeno.wardrobe.data.db.entities.CategoryEntity
import com.welbeno.wardrobe.data.db.entities.ItemColorEntity
import com.welbeno.wardrobe.data.db.entities.ItemEntity
import com.welbeno.wardrobe.data.db.entities.OutfitCategoryEntity
import com.welbeno.wardrobe.data.db.entities.OutfitEntity
import com.welbeno.wardrobe.data.db.entities.OutfitItemEntity
import com.welbeno.wardrobe.data.db.entities.TripEntity
import com.welbeno.wardrobe.data.db.entities.TripItemEntity
import com.welbeno.wardrobe.data.db.entities.WearLogEntity
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_1_2
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_2_3
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_3_4
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_4_5
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_5_6
import com.welbeno.wardrobe.data.db.migrations.MIGRATION_6_7
import com.welbeno.wardrobe.data.db.views.ItemWearTotalView

@Database(
    entities = [
        ItemEntity::class,
        ItemColorEntity::class,
        OutfitEntity::class,
        OutfitItemEntity::class,
        TripEntity::class,
        TripItemEntity::class,
        CategoryEntity::class,
        OutfitCategoryEntity::class,
        WearLogEntity::class,
    ],
    views = [ItemWearTotalView::class],
    version = 7,
    exportSchema = true,
)
abstract class WardrobeDatabase : RoomDatabase() {

    /**
     * Room generates the implementations of these abstract accessors, and each returned DAO works
     * against this database instance.
     */
    abstract fun itemDao(): ItemDao
    abstract fun itemColorDao(): ItemColorDao
    abstract fun outfitDao(): OutfitDao
    abstract fun tripDao(): TripDao
    abstract fun categoryDao(): CategoryDao
    abstract fun outfitCategoryDao(): OutfitCategoryDao
    abstract fun wearLogDao(): WearLogDao

    companion object {
        /**
         * This name is the file Room opens in the app's databases directory; changing it makes
         * get() open a different, empty file.
         */
        private const val DB_NAME = "wardrobe.db"

        @Volatile private var instance: WardrobeDatabase? = null

        /**
         * Double-checked locking: the unlocked read is the fast path, and the re-check inside the
         * lock stops two threads racing on the first call from building two instances. The
         * application context is used so the singleton holds no Activity. Migrations run in
         * sequence, so a version-4 file runs 4_5, 5_6 and then 6_7.
         */
        fun get(context: Context): WardrobeDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    WardrobeDatabase::class.java,
                    DB_NAME
                )
                    .addMigrations(
                        MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4,
                        MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,
                    )
                    // Any schema mismatch without a registered migration recreates the database.
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }

        /** Closes the open database and drops the singleton, so that the next `get()` opens the file anew. */
        fun close() {
            // This uses the same monitor as get(), so get()'s locked branch never sees the
            // instance after it is closed but before the field is cleared.
            synchronized(this) {
                instance?.close()
                instance = null
            }
        }

        /** Test-only: drop the cached singleton so the next `get()` builds a fresh instance. */
        internal fun resetForTest() {
            // Unlike close(), this leaves the previous instance open.
            synchronized(this) { instance = null }
        }
    }
}
