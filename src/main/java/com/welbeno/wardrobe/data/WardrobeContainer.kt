/*
 * Builds and holds the app's database, preferences, storage, background-removal service and
 * repositories. Each is created on first access and then reused. Repositories take their DAOs from
 * the one database instance, and OutfitRepository also takes the outfit cover storage. The
 * container also keeps a one-slot pending share URI. MainActivity's share handler writes it, and
 * readers either observe pendingShareUri or take it with consumePendingShareUri, which clears it.
 */
package com.welbeno.wardrobe.data

import android.content.Context
import android.net.Uri
import com.welbeno.wardrobe.data.db.WardrobeDatabase
import com.welbeno.wardrobe.data.prefs.UserPreferences
import com.welbeno.wardrobe.data.repository.CategoryRepository
import com.welbeno.wardrobe.data.repository.ItemRepository
import com.welbeno.wardrobe.data.repository.OutfitCategoryRepository
import com.welbeno.wardrobe.data.repository.OutfitRepository
import com.welbeno.wardrobe.data.repository.StatsRepository
import com.welbeno.wardrobe.data.repository.TripRepository
import com.welbeno.wardrobe.data.repository.WearLogRepository
import com.welbeno.wardrobe.data.storage.CategoryCoverStorage
import com.welbeno.wardrobe.data.storage.ImageStorage
import com.welbeno.wardrobe.data.storage.OutfitCoverStorage
import com.welbeno.wardrobe.ml.BackgroundRemovalService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/** Simple service locator. */
class WardrobeContainer(
    private val applicationContext: Context,
) {
    /**
     * Kotlin's lazy is synchronized by default. So first access from the seeding coroutines and
     * from the UI still yields one instance per property.
     */
    val database: WardrobeDatabase by lazy { WardrobeDatabase.get(applicationContext) }
    val userPreferences: UserPreferences by lazy { UserPreferences(applicationContext) }
    val imageStorage: ImageStorage by lazy { ImageStorage(applicationContext) }
    val outfitCoverStorage: OutfitCoverStorage by lazy { OutfitCoverStorage(applicationContext) }
    val categoryCoverStorage: CategoryCoverStorage by lazy { CategoryCoverStorage(applicationContext) }
    val backgroundRemovalService: BackgroundRemovalService by lazy {
        BackgroundRemovalService(applicationContext)
    }

    val itemRepository: ItemRepository by lazy {
        ItemRepository(database, database.itemDao(), database.itemColorDao())
    }

    val categoryRepository: CategoryRepository by lazy {
        CategoryRepository(database.categoryDao(), database.itemDao())
    }

    val outfitCategoryRepository: OutfitCategoryRepository by lazy {
        OutfitCategoryRepository(database.outfitCategoryDao(), database.outfitDao())
    }

    val outfitRepository: OutfitRepository by lazy {
        OutfitRepository(database, database.outfitDao(), outfitCoverStorage)
    }

    val wearLogRepository: WearLogRepository by lazy {
        WearLogRepository(database.wearLogDao())
    }

    val tripRepository: TripRepository by lazy {
        TripRepository(database.tripDao())
    }

    val statsRepository: StatsRepository by lazy {
        StatsRepository(database.itemDao(), database.wearLogDao(), database.outfitDao())
    }

    /**
     * Holds at most one URI. A second share before consumption replaces the first, and setting
     * null clears it.
     */
    private val _pendingShareUri = MutableStateFlow<Uri?>(null)
    val pendingShareUri: StateFlow<Uri?> = _pendingShareUri.asStateFlow()

    fun setPendingShareUri(uri: Uri?) {
        _pendingShareUri.value = uri
    }

    /**
     * getAndUpdate returns the old value and stores null atomically, so two concurrent consumers
     * cannot both receive the same URI. It returns null when nothing is pending.
     */
    fun consumePendingShareUri(): Uri? = _pendingShareUri.getAndUpdate { null }
}
