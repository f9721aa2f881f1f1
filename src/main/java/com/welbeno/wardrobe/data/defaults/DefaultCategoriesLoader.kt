/*
 * Turns a bundled JSON asset into category rows. load reads the whole asset as text and hands it
 * to parse, which walks the categories array in order. Each row gets a newly generated random id,
 * so repeated calls give different ids for the same entries.
 */
package com.welbeno.wardrobe.data.defaults

import android.content.Context

import com.welbeno.wardrobe.data.db.entities.CategoryEntity

import java.util.UUID

import org.json.JSONObject

/**
 * Loads the default category preset from `assets/default-categories.json`.
 *
 * Returns a fresh list of [CategoryEntity] instances each call, with newly
 * generated random [CategoryEntity.id] values.
 */
object DefaultCategoriesLoader {

    private const val ASSET_NAME = "default-categories.json"

    fun load(context: Context): List<CategoryEntity> {
        val raw = context.assets.open(ASSET_NAME).bufferedReader().use { it.readText() }
        return parse(raw)
    }

    /**
     * Array position becomes sortOrder, so the third entry gets 2. A missing icon makes optString
     * return empty text, which ifEmpty turns into null. A missing name or categories key makes
     * getString or getJSONArray throw.
     */
    internal fun parse(json: String): List<CategoryEntity> {
        val root = JSONObject(json)
        val array = root.getJSONArray("categories")
        return buildList {
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                add(
                    CategoryEntity(
                        id = "cat-${UUID.randomUUID()}",
                        name = obj.getString("name"),
                        iconEmoji = obj.optString("icon").ifEmpty { null },
                        sortOrder = i,
                        isActive = true,
                        isCustom = false,
                    ),
                )
            }
        }
    }
}
