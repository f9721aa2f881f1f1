package com.welbeno.wardrobe.ui.nav

/**
 * App-wide navigation destinations. Each route keeps its pattern here, together
 * with builders that fill in the route's arguments.
 */
sealed class AppRoute(val pattern: String) {
    /** Item detail. */
    data object ItemDetail : AppRoute("item/detail/{itemId}") {
        /**
         * The id is inserted as is, so it has to fit the single `{itemId}` path segment. The edit,
         * detail and packing builders below follow the same rule.
         */
        fun build(itemId: String): String = "item/detail/$itemId"
    }
    /** Item add picker. */
    data object ItemAdd : AppRoute("item/add")
    /** Item editor for an existing item. */
    data object ItemEdit : AppRoute("item/edit/{itemId}") {
        fun build(itemId: String): String = "item/edit/$itemId"
    }
    /**
     * Outfit add picker.
     *
     * `{categoryId}` optionally pre-assigns the outfit's category and is passed
     * as a query arg (`outfits/add?categoryId=`); without it the plain
     * `outfits/add` route is built.
     */
    data object OutfitAdd : AppRoute("outfits/add?categoryId={categoryId}") {
        /** @param categoryId optional pre-assigned category (null → none). */
        fun build(categoryId: String? = null): String =
            if (categoryId == null) "outfits/add"
            else "outfits/add?$ARG_CATEGORY_ID=$categoryId"
    }
    /** Outfit editor for an existing outfit. */
    data object OutfitEdit : AppRoute("outfits/edit/{outfitId}") {
        fun build(outfitId: String): String = "outfits/edit/$outfitId"
    }
    /** Outfit detail. */
    data object OutfitDetail : AppRoute("outfits/detail/{outfitId}") {
        fun build(outfitId: String): String = "outfits/detail/$outfitId"
    }
    /**
     * Outfit category detail. `{categoryId}` is the category's id.
     *
     * The reserved id [UNSORTED_ID] stands for outfits without a category, so
     * one route covers both real and unsorted categories.
     */
    data object OutfitCategory : AppRoute("outfits/category/{categoryId}") {
        fun build(categoryId: String): String = "outfits/category/$categoryId"
        /**
         * Real category ids must never equal this value, or that category would open as the
         * unsorted list.
         */
        const val UNSORTED_ID = "__unsorted__"
    }
    /**
     * Calendar route carrying an item or an outfit that is waiting to be
     * assigned to a day. Only one of the two optional args is set per build.
     */
    data object CalendarPending : AppRoute(
        "calendar?$ARG_PENDING_ITEM_ID={$ARG_PENDING_ITEM_ID}&$ARG_PENDING_OUTFIT_ID={$ARG_PENDING_OUTFIT_ID}",
    ) {
        /**
         * Each builder sets only one of the pattern's two query args and leaves the other out of
         * the URL. For example, build("a1") gives "calendar?pendingItemId=a1".
         */
        fun build(itemId: String): String =
            "calendar?$ARG_PENDING_ITEM_ID=$itemId"
        fun buildOutfit(outfitId: String): String =
            "calendar?$ARG_PENDING_OUTFIT_ID=$outfitId"
    }
    /** Packing list of a trip. */
    data object TripPacking : AppRoute("trips/packing/{tripId}") {
        fun build(tripId: String): String = "trips/packing/$tripId"
    }
    /** Closet category detail. `{categoryId}` is the category's id. */
    data object ClosetCategory : AppRoute("closet/category/{categoryId}") {
        fun build(categoryId: String): String = "closet/category/$categoryId"
    }
    /** Trip detail. */
    data object TripDetail : AppRoute("trips/detail/{tripId}") {
        fun build(tripId: String): String = "trips/detail/$tripId"
    }
    /** Stats root. */
    data object Stats : AppRoute("stats")
    /** Color-distribution stats screen. */
    data object StatsColorDistribution : AppRoute("stats/colors")
    /** Trip list surface. */
    data object Trips : AppRoute("trips")

    /** Settings root. */
    data object Settings : AppRoute("settings")

    /** Settings screen for editing item categories. */
    data object SettingsCategories : AppRoute("settings/categories")

    /** Settings screen for editing outfit categories. */
    data object SettingsOutfitCategories : AppRoute("settings/outfit-categories")

    /** Legal document index. */
    data object Legal : AppRoute("legal")

    /** Legal document detail. `{doc}` names the document to show. */
    data object LegalDetail : AppRoute("legal/{doc}") {
        /**
         * `doc` also fills one path segment. For example, build("terms") gives "legal/terms".
         */
        fun build(doc: String): String = "legal/$doc"
    }

    /**
     * These names must stay equal to the placeholders written literally in the patterns above,
     * such as ARG_ITEM_ID with `{itemId}`. Renaming one side alone stops the argument from being
     * found.
     */
    companion object {
        const val ARG_ITEM_ID = "itemId"
        const val ARG_OUTFIT_ID = "outfitId"
        const val ARG_TRIP_ID = "tripId"
        const val ARG_CATEGORY_ID = "categoryId"
        const val ARG_PENDING_ITEM_ID = "pendingItemId"
        const val ARG_PENDING_OUTFIT_ID = "pendingOutfitId"
        const val ARG_DOC = "doc"
    }
}
