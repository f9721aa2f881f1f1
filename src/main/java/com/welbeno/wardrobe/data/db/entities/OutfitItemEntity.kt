package com.welbeno.wardrobe.data.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** An item in an outfit, with its place on the outfit canvas (null until laid out). */
@Entity(
    tableName = "outfit_items",
    primaryKeys = ["outfit_id", "item_id"],
    foreignKeys = [
        ForeignKey(
            entity = OutfitEntity::class,
            parentColumns = ["id"],
            childColumns = ["outfit_id"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = ItemEntity::class,
            parentColumns = ["id"],
            childColumns = ["item_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("item_id")],
)
data class OutfitItemEntity(
    @ColumnInfo(name = "outfit_id") val outfitId: String,
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "pos_x") val posX: Float?,
    @ColumnInfo(name = "pos_y") val posY: Float?,
    @ColumnInfo(name = "scale") val scale: Float?,
)
