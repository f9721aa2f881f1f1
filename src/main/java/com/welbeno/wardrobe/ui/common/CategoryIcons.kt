/*
 * Keeps a fixed list of category icons, each tying a string key to a drawable and a label string
 * resource, and resolves a stored key back to its entry. ALL is the single source of entries;
 * byKey is derived from it when the object is first accessed, so find can only return entries
 * listed in ALL. Null, blank or unlisted keys resolve to null instead of failing.
 */
package com.welbeno.wardrobe.ui.common

import com.welbeno.wardrobe.R

/**
 * The fixed, curated set of category icons a user may pick from. Categories
 * reference an entry by [CategoryIcon.key], not the drawable id.
 */
object CategoryIcons {

    /**
     * Categories store only these keys, so renaming or removing a key makes find return null for
     * categories that still hold it, and categoryLabel then shows their emoji again unless they
     * have a cover. Keys must also stay unique, since associateBy keeps only the last entry for a
     * repeated key.
     */
    val ALL: List<CategoryIcon> = listOf(
        CategoryIcon("tshirt",       R.drawable.ic_cat_tshirt,       R.string.cat_icon_tshirt),
        CategoryIcon("hemd",         R.drawable.ic_cat_hemd,         R.string.cat_icon_hemd),
        CategoryIcon("pullover",     R.drawable.ic_cat_pullover,     R.string.cat_icon_pullover),
        CategoryIcon("top",          R.drawable.ic_cat_top,          R.string.cat_icon_top),
        CategoryIcon("kleid",        R.drawable.ic_cat_kleid,        R.string.cat_icon_kleid),
        CategoryIcon("abendkleid",   R.drawable.ic_cat_abendkleid,   R.string.cat_icon_abendkleid),
        CategoryIcon("jacke",        R.drawable.ic_cat_jacke,        R.string.cat_icon_jacke),
        CategoryIcon("mantel",       R.drawable.ic_cat_mantel,       R.string.cat_icon_mantel),
        CategoryIcon("blazer",       R.drawable.ic_cat_blazer,       R.string.cat_icon_blazer),
        CategoryIcon("hose",         R.drawable.ic_cat_hose,         R.string.cat_icon_hose),
        CategoryIcon("jeans",        R.drawable.ic_cat_jeans,        R.string.cat_icon_jeans),
        CategoryIcon("shorts",       R.drawable.ic_cat_shorts,       R.string.cat_icon_shorts),
        CategoryIcon("rock_a_linie", R.drawable.ic_cat_rock_a_linie, R.string.cat_icon_rock_a_linie),
        CategoryIcon("rock_falten",  R.drawable.ic_cat_rock_falten,  R.string.cat_icon_rock_falten),
        CategoryIcon("rock_bleistift", R.drawable.ic_cat_rock_bleistift, R.string.cat_icon_rock_bleistift),
        CategoryIcon("rock_teller",  R.drawable.ic_cat_rock_teller,  R.string.cat_icon_rock_teller),
        CategoryIcon("sneaker",      R.drawable.ic_cat_sneaker,      R.string.cat_icon_sneaker),
        CategoryIcon("stiefel",      R.drawable.ic_cat_stiefel,      R.string.cat_icon_stiefel),
        CategoryIcon("sandale",      R.drawable.ic_cat_sandale,      R.string.cat_icon_sandale),
        CategoryIcon("tasche",       R.drawable.ic_cat_tasche,       R.string.cat_icon_tasche),
        CategoryIcon("guertel",      R.drawable.ic_cat_guertel,      R.string.cat_icon_guertel),
        CategoryIcon("muetze",       R.drawable.ic_cat_muetze,       R.string.cat_icon_muetze),
        CategoryIcon("brille",       R.drawable.ic_cat_brille,       R.string.cat_icon_brille),
        CategoryIcon("schmuck",      R.drawable.ic_cat_schmuck,      R.string.cat_icon_schmuck),
        CategoryIcon("buegel",       R.drawable.ic_cat_buegel,       R.string.cat_icon_buegel),
        CategoryIcon("pumps",        R.drawable.ic_cat_pumps,        R.string.cat_icon_pumps)
    )

    /**
     * Must stay below ALL, because object properties initialize top to bottom and this map needs
     * ALL already built. It turns each find into one map lookup instead of a scan of the list.
     */
    private val byKey = ALL.associateBy { it.key }

    /** Resolve [key] to its curated icon, or null when unset/unknown. */
    fun find(key: String?): CategoryIcon? = key?.takeIf { it.isNotBlank() }?.let(byKey::get)
}
