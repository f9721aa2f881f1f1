package com.welbeno.wardrobe.data.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** A clothing item. A category can't be deleted while items point at it (RESTRICT). */
@Entity(
    tableName = "items",
    foreignKeys = [
        ForeignKey(
            entity = CategoryEntity::class,
            parentColumns = ["id"],
            childColumns = ["category_id"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.RESTRICT,
        ),
    ],
    indices = [
        Index("category_id"),
        Index("is_archived"),
        Index("color_code"),
        Index("created_at"),
        Index("category_id", "sort_order"),
    ],
)
data class ItemEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "image_path") val imagePath: String,
    @ColumnInfo(name = "original_image_path") val originalImagePath: String?,
    @ColumnInfo(name = "purchase_price_cents") val purchasePriceCents: Int,
    @ColumnInfo(name = "currency") val currency: String,
    @ColumnInfo(name = "purchase_date") val purchaseDate: String?,
    @ColumnInfo(name = "color_code") val colorCode: String,
    @ColumnInfo(name = "notes") val notes: String?,
    @ColumnInfo(name = "is_archived") val isArchived: Boolean,
    @ColumnInfo(name = "initial_wear_count") val initialWearCount: Int,
    @ColumnInfo(name = "initial_last_worn_date") val initialLastWornDate: String?,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "sort_order", defaultValue = "0") val sortOrder: Int = 0,
)
