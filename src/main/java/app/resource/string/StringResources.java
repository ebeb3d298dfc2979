/*
 * Holds int identifiers for string resources as public static final fields of a final class,
 * letting other code refer to text by field name. There are no methods, and callers only read the
 * fields. Two face_ fields are assigned in the static initializer at the end instead of on their
 * declaration. Those two are read from this class at runtime, while the rest are compile-time
 * constants that the compiler copies into callers.
 */
package app.resource.string;

/**
 * String resource IDs.
 */
public final class StringResources {
    /**
     * Values rise with the alphabetical order of the names, starting at 2131886096. They do not
     * always step by one: abc_capital_on is 2131886103 and the next field is 2131886105.
     * Identifiers must therefore be taken from their fields, never computed from a neighbour.
     */
    public static final int abc_action_bar_home_description = 2131886096;
    public static final int abc_action_bar_up_description = 2131886097;
    public static final int abc_action_menu_overflow_description = 2131886098;
    public static final int abc_action_mode_done = 2131886099;
    public static final int abc_activity_chooser_view_see_all = 2131886100;
    public static final int abc_activitychooserview_choose_application = 2131886101;
    public static final int abc_capital_off = 2131886102;
    public static final int abc_capital_on = 2131886103;
    public static final int abc_menu_alt_shortcut_label = 2131886105;
    public static final int abc_menu_ctrl_shortcut_label = 2131886106;
    public static final int abc_menu_delete_shortcut_label = 2131886107;
    public static final int abc_menu_enter_shortcut_label = 2131886108;
    public static final int abc_menu_function_shortcut_label = 2131886109;
    public static final int abc_menu_meta_shortcut_label = 2131886110;
    public static final int abc_menu_shift_shortcut_label = 2131886111;
    public static final int abc_menu_space_shortcut_label = 2131886112;
    public static final int abc_menu_sym_shortcut_label = 2131886113;
    public static final int abc_prepend_shortcut_label = 2131886114;
    public static final int abc_search_hint = 2131886115;
    public static final int abc_searchview_description_clear = 2131886116;
    public static final int abc_searchview_description_query = 2131886117;
    public static final int abc_searchview_description_search = 2131886118;
    public static final int abc_searchview_description_submit = 2131886119;
    public static final int abc_searchview_description_voice = 2131886120;
    public static final int abc_shareactionprovider_share_with = 2131886121;
    public static final int abc_shareactionprovider_share_with_application = 2131886122;
    public static final int abc_toolbar_collapse_description = 2131886123;
    /**
     * Between groups the values jump widely, from 2131886123 on the last abc_ field to 2131886366
     * here. Position in this list says nothing about the distance between two identifiers.
     */
    public static final int appbar_scrolling_view_behavior = 2131886366;
    public static final int bottom_sheet_behavior = 2131886599;
    public static final int character_counter_content_description = 2131886839;
    public static final int character_counter_overflowed_content_description = 2131886840;
    public static final int character_counter_pattern = 2131886841;
    public static final int chip_text = 2131887159;
    public static final int clear_text_end_icon_content_description = 2131887212;
    public static final int error_icon_content_description = 2131888184;
    public static final int exposed_dropdown_menu_content_description = 2131888250;
    public static final int fab_transformation_scrim_behavior = 2131888254;
    public static final int fab_transformation_sheet_behavior = 2131888255;
    /**
     * Blank final assigned 2131888260 in the static block below, so it is not a compile-time
     * constant and cannot be a switch case label. That value places it between 2131888255 and
     * 2131888261, matching its alphabetical slot.
     */
    public static final int face_initializing_please_wait;
    public static final int face_model_downloading_please_wait = 2131888261;
    public static final int face_not_initialized = 2131888262;
    /**
     * Same treatment as face_initializing_please_wait: the static block assigns 2131888263. That
     * places it right after face_not_initialized at 2131888262 and keeps the ascending order.
     */
    public static final int face_not_initialized_please_try_restarting;
    /**
     * Values jump here from 2131888263 to 2131888270, another gap where adding one to the previous
     * identifier would give the wrong field.
     */
    public static final int face_width_percentage = 2131888270;
    public static final int face_width_percentage_explain = 2131888271;
    public static final int hide_bottom_view_on_scroll_behavior = 2131888868;
    public static final int icon_content_description = 2131889179;
    public static final int item_view_role_description = 2131889325;
    public static final int material_slider_range_end = 2131889627;
    public static final int material_slider_range_start = 2131889628;
    /**
     * The mtrl_ group runs without gaps from 2131889797 through 2131889831. It includes the picker
     * fields that follow, each one above the last.
     */
    public static final int mtrl_badge_numberless_content_description = 2131889797;
    public static final int mtrl_chip_close_icon_content_description = 2131889798;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131889799;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131889800;
    public static final int mtrl_picker_a11y_next_month = 2131889801;
    public static final int mtrl_picker_a11y_prev_month = 2131889802;
    public static final int mtrl_picker_announce_current_selection = 2131889803;
    public static final int mtrl_picker_cancel = 2131889804;
    public static final int mtrl_picker_confirm = 2131889805;
    public static final int mtrl_picker_date_header_selected = 2131889806;
    public static final int mtrl_picker_date_header_title = 2131889807;
    public static final int mtrl_picker_date_header_unselected = 2131889808;
    public static final int mtrl_picker_day_of_week_column_header = 2131889809;
    public static final int mtrl_picker_invalid_format = 2131889810;
    public static final int mtrl_picker_invalid_format_example = 2131889811;
    public static final int mtrl_picker_invalid_format_use = 2131889812;
    public static final int mtrl_picker_invalid_range = 2131889813;
    public static final int mtrl_picker_navigate_to_year_description = 2131889814;
    public static final int mtrl_picker_out_of_range = 2131889815;
    public static final int mtrl_picker_range_header_only_end_selected = 2131889816;
    public static final int mtrl_picker_range_header_only_start_selected = 2131889817;
    public static final int mtrl_picker_range_header_selected = 2131889818;
    public static final int mtrl_picker_range_header_title = 2131889819;
    public static final int mtrl_picker_range_header_unselected = 2131889820;
    public static final int mtrl_picker_save = 2131889821;
    public static final int mtrl_picker_text_input_date_hint = 2131889822;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131889823;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131889824;
    public static final int mtrl_picker_text_input_day_abbr = 2131889825;
    public static final int mtrl_picker_text_input_month_abbr = 2131889826;
    public static final int mtrl_picker_text_input_year_abbr = 2131889827;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131889828;
    public static final int mtrl_picker_toggle_to_day_selection = 2131889829;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131889830;
    public static final int mtrl_picker_toggle_to_year_selection = 2131889831;
    public static final int password_toggle_content_description = 2131890256;
    public static final int path_password_eye = 2131890258;
    public static final int path_password_eye_mask_strike_through = 2131890259;
    public static final int path_password_eye_mask_visible = 2131890260;
    public static final int path_password_strike_through = 2131890261;
    /**
     * This group of fourteen fields occupies 2131890532 through 2131890545 without gaps, in the
     * same alphabetical order as the names.
     */
    public static final int pospalface_clear_data = 2131890532;
    public static final int pospalface_clear_data_notice = 2131890533;
    public static final int pospalface_clear_data_success = 2131890534;
    public static final int pospalface_data = 2131890535;
    public static final int pospalface_face_count = 2131890536;
    public static final int pospalface_faceid_is_null = 2131890537;
    public static final int pospalface_sync_data = 2131890538;
    public static final int pospalface_sync_data_notice = 2131890539;
    public static final int pospalface_sync_data_success = 2131890540;
    public static final int pospalface_usegpu = 2131890541;
    public static final int pospalface_usegpu_notice = 2131890542;
    public static final int pospalface_usegpu_short = 2131890543;
    public static final int pospalface_version = 2131890544;
    public static final int pospalface_version_show = 2131890545;
    /**
     * Values jump from 2131890545 to 2131891514 here, and again to 2131891899 on the last field,
     * the highest in the class.
     */
    public static final int search_menu_title = 2131891514;
    public static final int status_bar_notification_info_overflow = 2131891899;

    static {
        // Runs once, during class initialization, before any other class can read these two
        // fields. A reader in another class therefore always sees the assigned values, not the
        // default zero of an int field.
        face_initializing_please_wait = 2131888260;
        face_not_initialized_please_try_restarting = 2131888263;
    }
}
