package com.welbeno.wardrobe.data.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    tableName = "item_colors",
    primaryKeys = ["item_id", "color_code"],
    foreignKeys = [
        ForeignKey(
            entity = ItemEntity::class,
            parentColumns = ["id"],
            childColumns = ["item_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("color_code"), Index("item_id", "sort_order")],
)
data class ItemColorEntity(
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "color_code") val colorCode: String,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
)
