package com.welbeno.wardrobe;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131623964;
        public static int common_back = 2131624011;

        public static int nav_home = 2131624094;
        public static int nav_closet = 2131624093;
        public static int nav_outfits = 2131624095;
        public static int nav_calendar = 2131624092;
        public static int nav_trips = 2131624097;
        public static int nav_stats = 2131624096;

        public static int home_topbar_title = 2131624029;
        public static int home_topbar_settings_desc = 2131624028;

        public static int home_today_title = 2131624027;
        public static int home_today_empty = 2131624026;

        public static int home_tile_closet_title = 2131624016;
        public static int home_tile_outfits_title = 2131624018;
        public static int home_tile_outfits_empty = 2131624017;
        public static int home_tile_trips_title = 2131624024;
        public static int home_tile_trips_empty = 2131624023;
        public static int home_tile_trips_active = 2131624022;
        public static int home_tile_trips_upcoming = 2131624025;
        public static int home_tile_stats_title = 2131624021;
        public static int home_tile_stats_primary = 2131624019;
        public static int home_tile_stats_secondary = 2131624020;

        public static int closet_empty_headline = 2131624008;
        public static int closet_empty_intro = 2131624009;
        public static int closet_categories_item_count = 2131624004;
        public static int closet_categories_item_count_one = 2131624005;
        public static int closet_categories_no_items_yet = 2131624006;
        public static int closet_category_back_desc = 2131624007;
        public static int closet_fab_add = 2131624010;

        public static int item_add_rotate_left_desc = 2131624032;
        public static int item_add_rotate_right_desc = 2131624033;

        public static int item_detail_add_to_calendar = 2131624034;

        public static int stats_title = 2131624169;
        public static int stats_empty_headline = 2131624154;
        public static int stats_empty_message = 2131624155;
        public static int stats_kpi_items_label = 2131624159;
        public static int stats_kpi_value_label = 2131624161;
        public static int stats_kpi_value_dash = 2131624160;
        public static int stats_kpi_cpw_label = 2131624158;
        public static int stats_kpi_cpw_dash = 2131624156;
        public static int stats_kpi_cpw_explainer = 2131624157;
        public static int stats_colors_section_title = 2131624152;
        public static int stats_colors_section_subtitle = 2131624151;
        public static int stats_colors_view_all = 2131624153;
        public static int stats_colors_detail_title = 2131624150;
        public static int stats_colors_detail_subtitle_one = 2131624148;
        public static int stats_colors_detail_subtitle_other = 2131624149;
        public static int stats_colors_detail_empty = 2131624147;
        public static int stats_planned_categories = 2131624162;
        public static int stats_planned_coverage = 2131624163;
        public static int stats_planned_cpw_detail = 2131624164;
        public static int stats_planned_price = 2131624165;
        public static int stats_planned_subtitle = 2131624166;
        public static int stats_planned_title = 2131624167;
        public static int stats_planned_worn_history = 2131624168;

        public static int copyright = 2131624012;

        public static int placeholder_coming_soon = 2131624139;

        public static int outfits_categories_outfit_count = 2131624131;
        public static int outfits_categories_outfit_count_one = 2131624132;
        public static int outfits_categories_no_outfits_yet = 2131624130;
        public static int outfits_category_unsorted = 2131624134;
        public static int outfits_category_unsorted_emoji = 2131624135;
        public static int outfits_category_back_desc = 2131624133;
        public static int outfits_empty_headline = 2131624136;
        public static int outfits_empty_intro = 2131624137;
        public static int outfits_fab_add = 2131624138;

        public static int outfit_builder_title_new = 2131624113;
        public static int outfit_builder_title_edit = 2131624112;
        public static int outfit_builder_name_label = 2131624109;
        public static int outfit_builder_name_placeholder = 2131624110;
        public static int outfit_builder_items_label = 2131624108;
        public static int outfit_builder_items_empty = 2131624107;
        public static int outfit_builder_category_label = 2131624102;
        public static int outfit_builder_category_none = 2131624103;
        public static int outfit_builder_total = 2131624114;
        public static int outfit_builder_add_item = 2131624100;
        public static int outfit_builder_item_remove_desc = 2131624106;
        public static int outfit_builder_cancel = 2131624101;
        public static int outfit_builder_save = 2131624111;
        public static int outfit_builder_error_blank = 2131624105;
        public static int outfit_builder_composer_hint = 2131624104;

        public static int outfit_detail_items_label = 2131624123;
        public static int outfit_detail_total_label = 2131624126;
        public static int outfit_detail_no_items = 2131624124;
        public static int outfit_detail_item_purchased_on = 2131624122;
        public static int outfit_detail_add_to_calendar = 2131624115;
        public static int outfit_detail_edit_desc = 2131624121;
        public static int outfit_detail_delete_desc = 2131624120;
        public static int outfit_detail_delete_confirm_title = 2131624119;
        public static int outfit_detail_delete_confirm_message = 2131624118;
        public static int outfit_detail_delete_cancel = 2131624116;
        public static int outfit_detail_delete_confirm_action = 2131624117;
        public static int outfit_detail_notfound = 2131624125;

        public static int outfit_picker_title = 2131624129;
        public static int outfit_picker_close = 2131624127;
        public static int outfit_picker_empty_category = 2131624128;

        public static int calendar_prev_month_desc = 2131623983;
        public static int calendar_next_month_desc = 2131623972;
        public static int calendar_today_action = 2131623987;
        public static int calendar_section_items = 2131623985;
        public static int calendar_section_outfits = 2131623986;
        public static int calendar_add_item = 2131623965;
        public static int calendar_add_outfit = 2131623966;
        public static int calendar_remove_entry_desc = 2131623984;
        public static int calendar_day_count_more = 2131623967;
        public static int calendar_day_detail_title = 2131623970;
        public static int calendar_day_detail_close = 2131623968;
        public static int calendar_day_detail_empty = 2131623969;
        public static int calendar_day_thumbnail_desc = 2131623971;
        public static int calendar_pending_item_banner = 2131623973;
        public static int calendar_pending_outfit_banner = 2131623976;
        public static int calendar_pending_item_cancel_desc = 2131623974;
        public static int calendar_pending_item_snackbar = 2131623975;
        public static int calendar_picker_item_title = 2131623979;
        public static int calendar_picker_outfit_title = 2131623982;
        public static int calendar_picker_close = 2131623977;
        public static int calendar_picker_filter_all = 2131623978;
        public static int calendar_picker_no_items = 2131623980;
        public static int calendar_picker_no_outfits = 2131623981;
        public static int calendar_weekday_mo = 2131623992;
        public static int calendar_weekday_di = 2131623988;
        public static int calendar_weekday_mi = 2131623991;
        public static int calendar_weekday_do = 2131623989;
        public static int calendar_weekday_fr = 2131623990;
        public static int calendar_weekday_sa = 2131623993;
        public static int calendar_weekday_so = 2131623994;

        public static int trips_topbar_title = 2131624218;
        public static int trips_section_current = 2131624215;
        public static int trips_section_upcoming = 2131624217;
        public static int trips_section_past = 2131624216;
        public static int trips_empty_headline = 2131624212;
        public static int trips_empty_intro = 2131624213;
        public static int trips_fab_add = 2131624214;

        public static int trip_packing_title = 2131624205;
        public static int trip_packing_empty_headline = 2131624202;
        public static int trip_packing_empty_intro = 2131624203;
        public static int trip_packing_progress_label = 2131624204;
        public static int trip_picker_item_title = 2131624208;
        public static int trip_picker_outfit_title = 2131624211;
        public static int trip_picker_close = 2131624206;
        public static int trip_picker_filter_all = 2131624207;
        public static int trip_picker_no_items = 2131624209;
        public static int trip_picker_no_outfits = 2131624210;

        public static int trip_detail_section_items = 2131624198;
        public static int trip_detail_section_outfits = 2131624199;
        public static int trip_detail_empty_items = 2131624193;
        public static int trip_detail_empty_outfits = 2131624194;
        public static int trip_detail_add_item = 2131624185;
        public static int trip_detail_add_outfit = 2131624186;
        public static int trip_detail_remove_desc = 2131624197;
        public static int trip_detail_edit_desc = 2131624192;
        public static int trip_detail_delete_desc = 2131624191;
        public static int trip_detail_open_packing = 2131624196;
        public static int trip_detail_delete_confirm_title = 2131624190;
        public static int trip_detail_delete_confirm_message = 2131624189;
        public static int trip_detail_delete_cancel = 2131624187;
        public static int trip_detail_delete_confirm_action = 2131624188;
        public static int trip_detail_notfound = 2131624195;

        public static int trip_create_title = 2131624184;
        public static int trip_create_name_label = 2131624179;
        public static int trip_create_name_placeholder = 2131624180;
        public static int trip_create_start_label = 2131624183;
        public static int trip_create_end_label = 2131624178;
        public static int trip_create_cancel = 2131624176;
        public static int trip_create_save = 2131624182;
        public static int trip_create_date_missing = 2131624177;
        public static int trip_create_range_error = 2131624181;

        public static int trip_edit_title = 2131624201;
        public static int trip_edit_save = 2131624200;
    }

    public static final class plurals {
        private plurals() {}

        public static int calendar_outfit_items_count = 2131558400;
        public static int trips_days_count = 2131558401;
    }

    public static final class style {
        private style() {}

        public static int Theme_WelbenoWardrobe = 2131689743;
    }

    public static final class color {
        private color() {}

        public static int bordeaux_warm = 2131034145;
        public static int bordeaux_warm_dark = 2131034146;
        public static int bordeaux_warm_light = 2131034147;
        public static int ic_launcher_background = 2131034168;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2131165277;
        public static int ic_launcher_foreground = 2131165278;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
    }
}
