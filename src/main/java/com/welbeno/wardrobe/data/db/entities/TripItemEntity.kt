package com.welbeno.wardrobe.data.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** An item or outfit ([refType]) on a trip's packing list; [refId] has no foreign key. */
@Entity(
    tableName = "trip_items",
    primaryKeys = ["trip_id", "ref_id", "ref_type"],
    foreignKeys = [
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["id"],
            childColumns = ["trip_id"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("ref_id")],
)
data class TripItemEntity(
    @ColumnInfo(name = "trip_id") val tripId: String,
    @ColumnInfo(name = "ref_id") val refId: String,
    @ColumnInfo(name = "ref_type") val refType: String,
    @ColumnInfo(name = "is_packed") val isPacked: Boolean,
)
