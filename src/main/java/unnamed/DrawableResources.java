/*
 * Holds a flat table of named int values and nothing else, with no methods and no logic, only
 * public static fields that other code reads through the class name. The 451 fields are listed in
 * ascending string order of their names, and their values rise strictly in that same order, from
 * 2131230775 at the top to 2131231684 at the bottom. The values do not form a gap-free run, so 459
 * of the 910 numbers in that band have no name here. Callers share this table as global state,
 * because each field is a single static slot.
 */
package unnamed;

/**
 * Declared abstract with no constructor written out, so new on this class does not compile; every
 * member is static, so no instance is ever needed. Because the fields lack final, they are not
 * compile-time constants. The compiler does not inline them into callers, each read fetches the
 * current value at run time, and they cannot serve as case labels in a switch. Any code with
 * access can also assign a new value, and all later readers then see it.
 */
public abstract class DrawableResources {
    /**
     * Lowest value in the table. Order in the source follows string comparison of the names, not
     * their meaning, so a field's position says nothing about its role. What does hold throughout
     * is that a name earlier in that order always carries a smaller number.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230775;

    public static int abc_action_bar_item_background_material = 2131230776;

    public static int abc_btn_borderless_material = 2131230777;

    public static int abc_btn_check_material = 2131230778;

    public static int abc_btn_check_material_anim = 2131230779;

    public static int abc_btn_check_to_on_mtrl_000 = 2131230780;

    public static int abc_btn_check_to_on_mtrl_015 = 2131230781;

    public static int abc_btn_colored_material = 2131230782;

    public static int abc_btn_default_mtrl_shape = 2131230783;

    public static int abc_btn_radio_material = 2131230784;

    public static int abc_btn_radio_material_anim = 2131230785;

    public static int abc_btn_radio_to_on_mtrl_000 = 2131230786;

    public static int abc_btn_radio_to_on_mtrl_015 = 2131230787;

    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230788;

    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230789;

    public static int abc_cab_background_internal_bg = 2131230790;

    public static int abc_cab_background_top_material = 2131230791;

    public static int abc_cab_background_top_mtrl_alpha = 2131230792;

    public static int abc_control_background_material = 2131230793;

    public static int abc_dialog_material_background = 2131230794;

    public static int abc_edit_text_material = 2131230795;

    public static int abc_ic_ab_back_material = 2131230796;

    /**
     * The value 2131230797 lies between this field and the one above and has no name anywhere in
     * the table, so adding 1 to abc_ic_ab_back_material lands on an unnamed number rather than on
     * this entry.
     */
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230798;

    public static int abc_ic_clear_material = 2131230799;

    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230800;

    public static int abc_ic_go_search_api_material = 2131230801;

    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230802;

    public static int abc_ic_menu_cut_mtrl_alpha = 2131230803;

    public static int abc_ic_menu_overflow_material = 2131230804;

    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230805;

    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230806;

    public static int abc_ic_menu_share_mtrl_alpha = 2131230807;

    public static int abc_ic_search_api_material = 2131230808;

    public static int abc_ic_voice_search_api_material = 2131230809;

    public static int abc_item_background_holo_dark = 2131230810;

    public static int abc_item_background_holo_light = 2131230811;

    public static int abc_list_divider_material = 2131230812;

    public static int abc_list_divider_mtrl_alpha = 2131230813;

    public static int abc_list_focused_holo = 2131230814;

    public static int abc_list_longpressed_holo = 2131230815;

    public static int abc_list_pressed_holo_dark = 2131230816;

    public static int abc_list_pressed_holo_light = 2131230817;

    public static int abc_list_selector_background_transition_holo_dark = 2131230818;

    public static int abc_list_selector_background_transition_holo_light = 2131230819;

    public static int abc_list_selector_disabled_holo_dark = 2131230820;

    public static int abc_list_selector_disabled_holo_light = 2131230821;

    public static int abc_list_selector_holo_dark = 2131230822;

    public static int abc_list_selector_holo_light = 2131230823;

    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230824;

    public static int abc_popup_background_mtrl_mult = 2131230825;

    public static int abc_ratingbar_indicator_material = 2131230826;

    public static int abc_ratingbar_material = 2131230827;

    public static int abc_ratingbar_small_material = 2131230828;

    public static int abc_scrubber_control_off_mtrl_alpha = 2131230829;

    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230830;

    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230831;

    public static int abc_scrubber_primary_mtrl_alpha = 2131230832;

    public static int abc_scrubber_track_mtrl_alpha = 2131230833;

    public static int abc_seekbar_thumb_material = 2131230834;

    public static int abc_seekbar_tick_mark_material = 2131230835;

    public static int abc_seekbar_track_material = 2131230836;

    public static int abc_spinner_mtrl_am_alpha = 2131230837;

    public static int abc_spinner_textfield_background_material = 2131230838;

    public static int abc_star_black_48dp = 2131230839;

    public static int abc_star_half_black_48dp = 2131230840;

    public static int abc_switch_thumb_material = 2131230841;

    public static int abc_switch_track_mtrl_alpha = 2131230842;

    public static int abc_tab_indicator_material = 2131230843;

    public static int abc_tab_indicator_mtrl_alpha = 2131230844;

    public static int abc_text_cursor_material = 2131230845;

    public static int abc_text_select_handle_left_mtrl = 2131230846;

    public static int abc_text_select_handle_middle_mtrl = 2131230847;

    public static int abc_text_select_handle_right_mtrl = 2131230848;

    public static int abc_textfield_activated_mtrl_alpha = 2131230849;

    public static int abc_textfield_default_mtrl_alpha = 2131230850;

    public static int abc_textfield_search_activated_mtrl_alpha = 2131230851;

    public static int abc_textfield_search_default_mtrl_alpha = 2131230852;

    public static int abc_textfield_search_material = 2131230853;

    /**
     * Last of the abc_ run, which covers 2131230775 to 2131230854 with a single hole. The next
     * named value is 2131230898, which leaves 43 numbers unnamed in between.
     */
    public static int abc_vector_test = 2131230854;

    public static int avd_hide_password = 2131230898;

    public static int avd_show_password = 2131230899;

    /**
     * These three share a prefix and take the consecutive values 2131230923 to 2131230925. The
     * bare name sorts ahead of its suffixed forms, and not_state sorts ahead of not_state2, which
     * fixes their order.
     */
    public static int bg_border_style = 2131230923;

    public static int bg_border_style_not_state = 2131230924;

    public static int bg_border_style_not_state2 = 2131230925;

    /**
     * The ten bg_run_style entries are numbered 1 to 10 by name, but their values follow string
     * order, in which 10 comes right after 1. So bg_run_style1 is 2131230940, bg_run_style10 is
     * 2131230941 and bg_run_style2 is 2131230942. Code that maps a style number n to bg_run_style1
     * + (n - 1) gets the wrong entry for every n from 2 to 10; for example, n = 2 yields the value
     * of bg_run_style10. Picking the field by name avoids this.
     */
    public static int bg_run_style1 = 2131230940;

    public static int bg_run_style10 = 2131230941;

    public static int bg_run_style2 = 2131230942;

    public static int bg_run_style3 = 2131230943;

    public static int bg_run_style4 = 2131230944;

    public static int bg_run_style5 = 2131230945;

    public static int bg_run_style6 = 2131230946;

    public static int bg_run_style7 = 2131230947;

    public static int bg_run_style8 = 2131230948;

    public static int bg_run_style9 = 2131230949;

    /**
     * A base name followed by _select and _unselect variants, at 2131230958 to 2131230960. The
     * eight numbers between these and bg_run_style9 are unnamed.
     */
    public static int bg_tab_border_style = 2131230958;

    public static int bg_tab_border_style_select = 2131230959;

    public static int bg_tab_border_style_unselect = 2131230960;

    /**
     * The four btn_checkbox names pair two steady-state names with two transition names, at
     * 2131230988 to 2131230991. The btn_radio block below repeats the same four-part pattern at
     * 2131231018 to 2131231021, and the 26 values between the two blocks have no name here.
     */
    public static int btn_checkbox_checked_mtrl = 2131230988;

    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230989;

    public static int btn_checkbox_unchecked_mtrl = 2131230990;

    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230991;

    public static int btn_radio_off_mtrl = 2131231018;

    public static int btn_radio_off_to_on_mtrl_animation = 2131231019;

    public static int btn_radio_on_mtrl = 2131231020;

    public static int btn_radio_on_to_off_mtrl_animation = 2131231021;

    /**
     * Five design_ entries run without a gap from 2131231062 to 2131231066, preceded by 40 unnamed
     * numbers after the btn_radio block.
     */
    public static int design_fab_background = 2131231062;

    public static int design_ic_visibility = 2131231063;

    public static int design_ic_visibility_off = 2131231064;

    public static int design_password_eye = 2131231065;

    public static int design_snackbar_background = 2131231066;

    /**
     * The 75 numbers from 2131231067 to 2131231141, between design_snackbar_background and this
     * field, have no name in the table, making this the widest hole in it.
     */
    public static int ic_arrow_back_black_24 = 2131231142;

    /**
     * Start of six 30-entry families (plain, emoji, festival, foods, love, sign) whose 180 values
     * run without a gap from 2131231148 to 2131231327. Inside each family the suffixes 1 to 30
     * appear in string order: 1, 10 to 19, 2, 20 to 29, 3, 30, then 4 to 9. The value for suffix n
     * is the family's _1 value plus the rank of n in that list. So _3 is 2131231148 + 22 =
     * 2131231170 and _30 is 2131231148 + 23 = 2131231171, while _1 + 2 gives _11.
     */
    public static int ic_border_style_1 = 2131231148;

    public static int ic_border_style_10 = 2131231149;

    public static int ic_border_style_11 = 2131231150;

    public static int ic_border_style_12 = 2131231151;

    public static int ic_border_style_13 = 2131231152;

    public static int ic_border_style_14 = 2131231153;

    public static int ic_border_style_15 = 2131231154;

    public static int ic_border_style_16 = 2131231155;

    public static int ic_border_style_17 = 2131231156;

    public static int ic_border_style_18 = 2131231157;

    public static int ic_border_style_19 = 2131231158;

    public static int ic_border_style_2 = 2131231159;

    public static int ic_border_style_20 = 2131231160;

    public static int ic_border_style_21 = 2131231161;

    public static int ic_border_style_22 = 2131231162;

    public static int ic_border_style_23 = 2131231163;

    public static int ic_border_style_24 = 2131231164;

    public static int ic_border_style_25 = 2131231165;

    public static int ic_border_style_26 = 2131231166;

    public static int ic_border_style_27 = 2131231167;

    public static int ic_border_style_28 = 2131231168;

    public static int ic_border_style_29 = 2131231169;

    public static int ic_border_style_3 = 2131231170;

    public static int ic_border_style_30 = 2131231171;

    public static int ic_border_style_4 = 2131231172;

    public static int ic_border_style_5 = 2131231173;

    public static int ic_border_style_6 = 2131231174;

    public static int ic_border_style_7 = 2131231175;

    public static int ic_border_style_8 = 2131231176;

    public static int ic_border_style_9 = 2131231177;

    /**
     * The emoji family begins right where the plain one ends, at 2131231178, so the stride between
     * families is 30. With the ranks above, emoji_9 is 2131231178 + 29 = 2131231207, the last
     * value before festival_1.
     */
    public static int ic_border_style_emoji_1 = 2131231178;

    public static int ic_border_style_emoji_10 = 2131231179;

    public static int ic_border_style_emoji_11 = 2131231180;

    public static int ic_border_style_emoji_12 = 2131231181;

    public static int ic_border_style_emoji_13 = 2131231182;

    public static int ic_border_style_emoji_14 = 2131231183;

    public static int ic_border_style_emoji_15 = 2131231184;

    public static int ic_border_style_emoji_16 = 2131231185;

    public static int ic_border_style_emoji_17 = 2131231186;

    public static int ic_border_style_emoji_18 = 2131231187;

    public static int ic_border_style_emoji_19 = 2131231188;

    public static int ic_border_style_emoji_2 = 2131231189;

    public static int ic_border_style_emoji_20 = 2131231190;

    public static int ic_border_style_emoji_21 = 2131231191;

    public static int ic_border_style_emoji_22 = 2131231192;

    public static int ic_border_style_emoji_23 = 2131231193;

    public static int ic_border_style_emoji_24 = 2131231194;

    public static int ic_border_style_emoji_25 = 2131231195;

    public static int ic_border_style_emoji_26 = 2131231196;

    public static int ic_border_style_emoji_27 = 2131231197;

    public static int ic_border_style_emoji_28 = 2131231198;

    public static int ic_border_style_emoji_29 = 2131231199;

    public static int ic_border_style_emoji_3 = 2131231200;

    public static int ic_border_style_emoji_30 = 2131231201;

    public static int ic_border_style_emoji_4 = 2131231202;

    public static int ic_border_style_emoji_5 = 2131231203;

    public static int ic_border_style_emoji_6 = 2131231204;

    public static int ic_border_style_emoji_7 = 2131231205;

    public static int ic_border_style_emoji_8 = 2131231206;

    public static int ic_border_style_emoji_9 = 2131231207;

    /**
     * The festival base is 2131231208, exactly 60 above the plain base, which matches two families
     * of 30. A family index f from 0 to 5, taken in the string order plain, emoji, festival,
     * foods, love, sign, gives the base 2131231148 + 30f.
     */
    public static int ic_border_style_festival_1 = 2131231208;

    public static int ic_border_style_festival_10 = 2131231209;

    public static int ic_border_style_festival_11 = 2131231210;

    public static int ic_border_style_festival_12 = 2131231211;

    public static int ic_border_style_festival_13 = 2131231212;

    public static int ic_border_style_festival_14 = 2131231213;

    public static int ic_border_style_festival_15 = 2131231214;

    public static int ic_border_style_festival_16 = 2131231215;

    public static int ic_border_style_festival_17 = 2131231216;

    public static int ic_border_style_festival_18 = 2131231217;

    public static int ic_border_style_festival_19 = 2131231218;

    public static int ic_border_style_festival_2 = 2131231219;

    public static int ic_border_style_festival_20 = 2131231220;

    public static int ic_border_style_festival_21 = 2131231221;

    public static int ic_border_style_festival_22 = 2131231222;

    public static int ic_border_style_festival_23 = 2131231223;

    public static int ic_border_style_festival_24 = 2131231224;

    public static int ic_border_style_festival_25 = 2131231225;

    public static int ic_border_style_festival_26 = 2131231226;

    public static int ic_border_style_festival_27 = 2131231227;

    public static int ic_border_style_festival_28 = 2131231228;

    public static int ic_border_style_festival_29 = 2131231229;

    public static int ic_border_style_festival_3 = 2131231230;

    public static int ic_border_style_festival_30 = 2131231231;

    public static int ic_border_style_festival_4 = 2131231232;

    public static int ic_border_style_festival_5 = 2131231233;

    public static int ic_border_style_festival_6 = 2131231234;

    public static int ic_border_style_festival_7 = 2131231235;

    public static int ic_border_style_festival_8 = 2131231236;

    public static int ic_border_style_festival_9 = 2131231237;

    /**
     * The foods base 2131231238 fits that formula with f = 3. Combined with the rank rule,
     * foods_20, at rank 12, is 2131231238 + 12 = 2131231250.
     */
    public static int ic_border_style_foods_1 = 2131231238;

    public static int ic_border_style_foods_10 = 2131231239;

    public static int ic_border_style_foods_11 = 2131231240;

    public static int ic_border_style_foods_12 = 2131231241;

    public static int ic_border_style_foods_13 = 2131231242;

    public static int ic_border_style_foods_14 = 2131231243;

    public static int ic_border_style_foods_15 = 2131231244;

    public static int ic_border_style_foods_16 = 2131231245;

    public static int ic_border_style_foods_17 = 2131231246;

    public static int ic_border_style_foods_18 = 2131231247;

    public static int ic_border_style_foods_19 = 2131231248;

    public static int ic_border_style_foods_2 = 2131231249;

    public static int ic_border_style_foods_20 = 2131231250;

    public static int ic_border_style_foods_21 = 2131231251;

    public static int ic_border_style_foods_22 = 2131231252;

    public static int ic_border_style_foods_23 = 2131231253;

    public static int ic_border_style_foods_24 = 2131231254;

    public static int ic_border_style_foods_25 = 2131231255;

    public static int ic_border_style_foods_26 = 2131231256;

    public static int ic_border_style_foods_27 = 2131231257;

    public static int ic_border_style_foods_28 = 2131231258;

    public static int ic_border_style_foods_29 = 2131231259;

    public static int ic_border_style_foods_3 = 2131231260;

    public static int ic_border_style_foods_30 = 2131231261;

    public static int ic_border_style_foods_4 = 2131231262;

    public static int ic_border_style_foods_5 = 2131231263;

    public static int ic_border_style_foods_6 = 2131231264;

    public static int ic_border_style_foods_7 = 2131231265;

    public static int ic_border_style_foods_8 = 2131231266;

    public static int ic_border_style_foods_9 = 2131231267;

    /**
     * The love base is 2131231268, with f = 4. love_2, at rank 11, is 2131231279, one above
     * love_19 at 2131231278.
     */
    public static int ic_border_style_love_1 = 2131231268;

    public static int ic_border_style_love_10 = 2131231269;

    public static int ic_border_style_love_11 = 2131231270;

    public static int ic_border_style_love_12 = 2131231271;

    public static int ic_border_style_love_13 = 2131231272;

    public static int ic_border_style_love_14 = 2131231273;

    public static int ic_border_style_love_15 = 2131231274;

    public static int ic_border_style_love_16 = 2131231275;

    public static int ic_border_style_love_17 = 2131231276;

    public static int ic_border_style_love_18 = 2131231277;

    public static int ic_border_style_love_19 = 2131231278;

    public static int ic_border_style_love_2 = 2131231279;

    public static int ic_border_style_love_20 = 2131231280;

    public static int ic_border_style_love_21 = 2131231281;

    public static int ic_border_style_love_22 = 2131231282;

    public static int ic_border_style_love_23 = 2131231283;

    public static int ic_border_style_love_24 = 2131231284;

    public static int ic_border_style_love_25 = 2131231285;

    public static int ic_border_style_love_26 = 2131231286;

    public static int ic_border_style_love_27 = 2131231287;

    public static int ic_border_style_love_28 = 2131231288;

    public static int ic_border_style_love_29 = 2131231289;

    public static int ic_border_style_love_3 = 2131231290;

    public static int ic_border_style_love_30 = 2131231291;

    public static int ic_border_style_love_4 = 2131231292;

    public static int ic_border_style_love_5 = 2131231293;

    public static int ic_border_style_love_6 = 2131231294;

    public static int ic_border_style_love_7 = 2131231295;

    public static int ic_border_style_love_8 = 2131231296;

    public static int ic_border_style_love_9 = 2131231297;

    /**
     * Sign is the last family, with f = 5 and base 2131231298, ending at sign_9 = 2131231327.
     * Arithmetic built on these offsets depends on the exact values in this span. If any of them
     * changes, the formulas above stop matching the fields, while reads by field name still return
     * the right entry.
     */
    public static int ic_border_style_sign_1 = 2131231298;

    public static int ic_border_style_sign_10 = 2131231299;

    public static int ic_border_style_sign_11 = 2131231300;

    public static int ic_border_style_sign_12 = 2131231301;

    public static int ic_border_style_sign_13 = 2131231302;

    public static int ic_border_style_sign_14 = 2131231303;

    public static int ic_border_style_sign_15 = 2131231304;

    public static int ic_border_style_sign_16 = 2131231305;

    public static int ic_border_style_sign_17 = 2131231306;

    public static int ic_border_style_sign_18 = 2131231307;

    public static int ic_border_style_sign_19 = 2131231308;

    public static int ic_border_style_sign_2 = 2131231309;

    public static int ic_border_style_sign_20 = 2131231310;

    public static int ic_border_style_sign_21 = 2131231311;

    public static int ic_border_style_sign_22 = 2131231312;

    public static int ic_border_style_sign_23 = 2131231313;

    public static int ic_border_style_sign_24 = 2131231314;

    public static int ic_border_style_sign_25 = 2131231315;

    public static int ic_border_style_sign_26 = 2131231316;

    public static int ic_border_style_sign_27 = 2131231317;

    public static int ic_border_style_sign_28 = 2131231318;

    public static int ic_border_style_sign_29 = 2131231319;

    public static int ic_border_style_sign_3 = 2131231320;

    public static int ic_border_style_sign_30 = 2131231321;

    public static int ic_border_style_sign_4 = 2131231322;

    public static int ic_border_style_sign_5 = 2131231323;

    public static int ic_border_style_sign_6 = 2131231324;

    public static int ic_border_style_sign_7 = 2131231325;

    public static int ic_border_style_sign_8 = 2131231326;

    public static int ic_border_style_sign_9 = 2131231327;

    /**
     * After the families, the values resume at 2131231334, leaving six numbers unnamed. The two
     * capsule names differ only in their last word and sit side by side.
     */
    public static int ic_capsule_height = 2131231334;

    public static int ic_capsule_width = 2131231335;

    public static int ic_clear_black_24 = 2131231336;

    public static int ic_clock_black_24dp = 2131231337;

    public static int ic_digging_size = 2131231341;

    public static int ic_edgelight_more = 2131231353;

    /**
     * Five fringe entries fill 2131231361 to 2131231365, in string order of their trailing words:
     * bottom_radius, bottom_width, height, upper_radius, upper_width.
     */
    public static int ic_fringe_bottom_radius = 2131231361;

    public static int ic_fringe_bottom_width = 2131231362;

    public static int ic_fringe_height = 2131231363;

    public static int ic_fringe_upper_radius = 2131231364;

    public static int ic_fringe_upper_width = 2131231365;

    public static int ic_icon_addcolor = 2131231373;

    public static int ic_keyboard_black_24dp = 2131231374;

    /**
     * The ic_m3_chip_ and ic_mtrl_ names interleave by string order. The m3 chip trio at
     * 2131231376 to 2131231378 comes first, and the four mtrl names follow at 2131231379 to
     * 2131231382 with no gap.
     */
    public static int ic_m3_chip_check = 2131231376;

    public static int ic_m3_chip_checked_circle = 2131231377;

    public static int ic_m3_chip_close = 2131231378;

    public static int ic_mtrl_checked_circle = 2131231379;

    public static int ic_mtrl_chip_checked_black = 2131231380;

    public static int ic_mtrl_chip_checked_circle = 2131231381;

    public static int ic_mtrl_chip_close_circle = 2131231382;

    /**
     * The bare ic_position, at 2131231390, sorts before its suffixed forms. The four direction
     * names follow in string order of their last word, which puts dowm before left, right and up,
     * and pointer closes the run at 2131231396.
     */
    public static int ic_position = 2131231390;

    public static int ic_position_bottom = 2131231391;

    public static int ic_position_direction_dowm = 2131231392;

    public static int ic_position_direction_left = 2131231393;

    public static int ic_position_direction_right = 2131231394;

    public static int ic_position_direction_up = 2131231395;

    public static int ic_position_pointer = 2131231396;

    public static int ic_search_black_24 = 2131231407;

    /**
     * The five ic_shape_ entries run from 2131231408 to 2131231412. The digging pair comes first,
     * and digging_screen sorts before digging_screen_capsule.
     */
    public static int ic_shape_digging_screen = 2131231408;

    public static int ic_shape_digging_screen_capsule = 2131231409;

    public static int ic_shape_fringe_screen = 2131231410;

    public static int ic_shape_full_screen = 2131231411;

    public static int ic_shape_water_drop_screen = 2131231412;

    public static int ic_theme_selected = 2131231423;

    /**
     * Four water_drop entries close the ic_ names at 2131231433 to 2131231436. As in the fringe
     * group, their order comes from the trailing words: bottom_radius, height, upper_radius,
     * width.
     */
    public static int ic_water_drop_bottom_radius = 2131231433;

    public static int ic_water_drop_height = 2131231434;

    public static int ic_water_drop_upper_radius = 2131231435;

    public static int ic_water_drop_width = 2131231436;

    /**
     * m3_avd_show_password and m3_password_eye leave 2131231474 unnamed between them. The six m3_
     * names after the eye entry then run without a gap to 2131231482.
     */
    public static int m3_avd_hide_password = 2131231472;

    public static int m3_avd_show_password = 2131231473;

    public static int m3_password_eye = 2131231475;

    public static int m3_popupmenu_background_overlay = 2131231476;

    public static int m3_radiobutton_ripple = 2131231477;

    public static int m3_selection_control_ripple = 2131231478;

    public static int m3_tabs_background = 2131231479;

    public static int m3_tabs_line_indicator = 2131231480;

    public static int m3_tabs_rounded_line_indicator = 2131231481;

    public static int m3_tabs_transparent_background = 2131231482;

    /**
     * Start of 49 marquee_ names whose values run gap-free from 2131231487 to 2131231535.
     * material_cursor_drawable continues the same run at 2131231536.
     */
    public static int marquee_bass_progress_bar_bg_dot_turn_off = 2131231487;

    public static int marquee_bass_progress_bar_bg_turn_off_equalizer = 2131231488;

    public static int marquee_bg_check_box_link = 2131231489;

    public static int marquee_bg_icon_add_color = 2131231490;

    public static int marquee_bg_icon_settings = 2131231491;

    public static int marquee_bg_item_screen = 2131231492;

    public static int marquee_bg_item_touch_settings = 2131231493;

    public static int marquee_btn_top_return_white = 2131231494;

    public static int marquee_edit_underline_selected = 2131231495;

    public static int marquee_edit_underline_unselected = 2131231496;

    public static int marquee_eq_button_off_bg = 2131231497;

    public static int marquee_eq_button_off_icon = 2131231498;

    public static int marquee_eq_button_on_bg = 2131231499;

    public static int marquee_eq_button_on_icon = 2131231500;

    /**
     * marquee_home_bg10_2 comes before marquee_home_bg1_1 because the character 0 sorts before _.
     * So 2131231501 belongs to bg10_2 and 2131231502 to bg1_1, and matching on the leading digits
     * alone would pick the wrong one.
     */
    public static int marquee_home_bg10_2 = 2131231501;

    public static int marquee_home_bg1_1 = 2131231502;

    public static int marquee_home_bg1_2 = 2131231503;

    /**
     * The home_button names follow the same string rule: button1, then button1_2, button1_on and
     * button1_open. button_no and button_no2 come after them because 1 sorts before _.
     */
    public static int marquee_home_button1 = 2131231504;

    public static int marquee_home_button1_2 = 2131231505;

    public static int marquee_home_button1_on = 2131231506;

    public static int marquee_home_button1_open = 2131231507;

    public static int marquee_home_button_no = 2131231508;

    public static int marquee_home_button_no2 = 2131231509;

    public static int marquee_ic_color_delete = 2131231510;

    public static int marquee_ic_color_done = 2131231511;

    public static int marquee_ic_color_edit = 2131231512;

    public static int marquee_ic_edgelight_check = 2131231513;

    public static int marquee_ic_edgelight_checked = 2131231514;

    public static int marquee_ic_edgelight_link_check = 2131231515;

    public static int marquee_ic_notification_bar_icon_close_exit_on = 2131231516;

    public static int marquee_ic_revolving_lamp_arrow = 2131231517;

    public static int marquee_ic_revolving_lamp_color_add = 2131231518;

    public static int marquee_ic_revolving_lamp_color_delete = 2131231519;

    public static int marquee_ic_revolving_lamp_color_pick = 2131231520;

    public static int marquee_ic_revolving_lamp_floating_window = 2131231521;

    public static int marquee_ic_revolving_lamp_floating_window_black = 2131231522;

    public static int marquee_ic_revolving_lamp_radian = 2131231523;

    /**
     * Here the numeric suffixes are two digits with a leading zero, so string order and number
     * order agree. radian01 to radian04 are 2131231524 to 2131231527, and adding n - 1 to radian01
     * gives radian0n. The bare radian name, at 2131231523, comes just before them.
     */
    public static int marquee_ic_revolving_lamp_radian01 = 2131231524;

    public static int marquee_ic_revolving_lamp_radian02 = 2131231525;

    public static int marquee_ic_revolving_lamp_radian03 = 2131231526;

    public static int marquee_ic_revolving_lamp_radian04 = 2131231527;

    public static int marquee_ic_revolving_lamp_speed = 2131231528;

    public static int marquee_ic_revolving_lamp_width = 2131231529;

    /**
     * The four edgelight names carry 01 to 04 ahead of a word, so those digits set their order.
     * Their values climb by one from 2131231530 to 2131231533.
     */
    public static int marquee_icon_edgelight_01_outerradian = 2131231530;

    public static int marquee_icon_edgelight_02_radian = 2131231531;

    public static int marquee_icon_edgelight_03_width = 2131231532;

    public static int marquee_icon_edgelight_04_speed = 2131231533;

    public static int marquee_seek_bar_progress = 2131231534;

    public static int marquee_seek_bar_thumb = 2131231535;

    /**
     * Ten material_ names, at 2131231536 to 2131231545, close the run that began with the marquee
     * block. The next value, 2131231555, leaves nine numbers unnamed.
     */
    public static int material_cursor_drawable = 2131231536;

    public static int material_ic_calendar_black_24dp = 2131231537;

    public static int material_ic_clear_black_24dp = 2131231538;

    public static int material_ic_edit_black_24dp = 2131231539;

    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231540;

    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231541;

    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231542;

    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231543;

    public static int material_ic_menu_arrow_down_black_24dp = 2131231544;

    public static int material_ic_menu_arrow_up_black_24dp = 2131231545;

    public static int mtrl_bottomsheet_drag_handle = 2131231555;

    /**
     * The mtrl_checkbox_button names nest by string order: the bare name, then checked_unchecked,
     * then the icon name with six two-state names beneath it, and unchecked_checked last, because
     * icon sorts before unchecked.
     */
    public static int mtrl_checkbox_button = 2131231556;

    public static int mtrl_checkbox_button_checked_unchecked = 2131231557;

    public static int mtrl_checkbox_button_icon = 2131231558;

    public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231559;

    public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231560;

    public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231561;

    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231562;

    public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231563;

    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231564;

    public static int mtrl_checkbox_button_unchecked_checked = 2131231565;

    public static int mtrl_dialog_background = 2131231566;

    public static int mtrl_dropdown_arrow = 2131231567;

    public static int mtrl_ic_arrow_drop_down = 2131231568;

    public static int mtrl_ic_arrow_drop_up = 2131231569;

    public static int mtrl_ic_cancel = 2131231570;

    public static int mtrl_ic_check_mark = 2131231571;

    public static int mtrl_ic_checkbox_checked = 2131231572;

    public static int mtrl_ic_checkbox_unchecked = 2131231573;

    public static int mtrl_ic_error = 2131231574;

    public static int mtrl_ic_indeterminate = 2131231575;

    public static int mtrl_navigation_bar_item_background = 2131231576;

    public static int mtrl_popupmenu_background = 2131231577;

    public static int mtrl_popupmenu_background_overlay = 2131231578;

    /**
     * Ten mtrl_switch_thumb names sit at 2131231579 to 2131231588, ordered by the words after
     * thumb. pressed_checked and checked_pressed are separate fields with separate values,
     * 2131231584 and 2131231581, so the word order in a name matters when picking one.
     */
    public static int mtrl_switch_thumb = 2131231579;

    public static int mtrl_switch_thumb_checked = 2131231580;

    public static int mtrl_switch_thumb_checked_pressed = 2131231581;

    public static int mtrl_switch_thumb_checked_unchecked = 2131231582;

    public static int mtrl_switch_thumb_pressed = 2131231583;

    public static int mtrl_switch_thumb_pressed_checked = 2131231584;

    public static int mtrl_switch_thumb_pressed_unchecked = 2131231585;

    public static int mtrl_switch_thumb_unchecked = 2131231586;

    public static int mtrl_switch_thumb_unchecked_checked = 2131231587;

    public static int mtrl_switch_thumb_unchecked_pressed = 2131231588;

    /**
     * The two track names and the tabs indicator end the mtrl_ run at 2131231591, and
     * navigation_empty_icon follows at 2131231592 with no gap.
     */
    public static int mtrl_switch_track = 2131231589;

    public static int mtrl_switch_track_decoration = 2131231590;

    public static int mtrl_tabs_default_indicator = 2131231591;

    public static int navigation_empty_icon = 2131231592;

    /**
     * The notification names leave 2131231596 and 2131231604 unnamed. The six notification_bg
     * values, 2131231597 to 2131231602, sort as bare, low, low_normal, low_pressed, normal,
     * normal_pressed.
     */
    public static int notification_action_background = 2131231595;

    public static int notification_bg = 2131231597;

    public static int notification_bg_low = 2131231598;

    public static int notification_bg_low_normal = 2131231599;

    public static int notification_bg_low_pressed = 2131231600;

    public static int notification_bg_normal = 2131231601;

    public static int notification_bg_normal_pressed = 2131231602;

    public static int notification_icon_background = 2131231603;

    public static int notification_template_icon_bg = 2131231605;

    public static int notification_template_icon_low_bg = 2131231606;

    public static int notification_tile_bg = 2131231607;

    /**
     * notify_ sorts after every notification_ name because y comes after i in the sixth character.
     */
    public static int notify_panel_notification_icon_bg = 2131231608;

    /**
     * After 2131231608 the next named value is 2131231674, which leaves 65 numbers unnamed, the
     * second widest hole after the one before ic_arrow_back_black_24.
     */
    public static int test_level_drawable = 2131231674;

    /**
     * Highest value, 2131231684. Together with tooltip_frame_dark one below it, this pair closes
     * the band that opened at 2131230775.
     */
    public static int tooltip_frame_dark = 2131231683;

    public static int tooltip_frame_light = 2131231684;
}
