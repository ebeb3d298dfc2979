/*
 * Holds int identifiers for dimension resources as public static final fields of a final class, so
 * other code can name a dimension by field instead of by raw number. The class has no methods, and
 * the shown code never creates an instance: callers only read the fields. Most fields are
 * compile-time constants with their value on the declaration. arrow_size gets its value in the
 * static initializer at the bottom, which changes how the Java compiler treats it. Each number is
 * an identifier to be resolved at runtime, not a size in pixels or density units.
 */
package app.resource.dimen;

/**
 * Dimension resource IDs.
 */
public final class DimenResources {
    /**
     * Fields are listed alphabetically, and their values rise in the same order. The sequence
     * starts here at 2131165185 and goes up by one for each following field until the first gap.
     * Keeping both orders when adding a field keeps the table easy to scan and makes duplicate
     * values easy to spot.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * Despite the alpha in the name, this field holds only an int identifier like every other
     * field here. The alpha value itself has to be looked up through this identifier, not read
     * from the field.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    /**
     * Values jump from 2131165232 on the previous field to 2131165236 here. Neighbouring
     * identifiers therefore cannot be derived from one another by adding an offset, so each field
     * must be read by name.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165236;
    public static final int abc_panel_menu_list_width = 2131165237;
    public static final int abc_progress_bar_height_material = 2131165238;
    public static final int abc_search_view_preferred_height = 2131165239;
    public static final int abc_search_view_preferred_width = 2131165240;
    public static final int abc_seekbar_track_background_height_material = 2131165241;
    public static final int abc_seekbar_track_progress_height_material = 2131165242;
    public static final int abc_select_dialog_padding_start_material = 2131165243;
    public static final int abc_switch_padding = 2131165244;
    public static final int abc_text_size_body_1_material = 2131165245;
    public static final int abc_text_size_body_2_material = 2131165246;
    public static final int abc_text_size_button_material = 2131165247;
    public static final int abc_text_size_caption_material = 2131165248;
    public static final int abc_text_size_display_1_material = 2131165249;
    public static final int abc_text_size_display_2_material = 2131165250;
    public static final int abc_text_size_display_3_material = 2131165251;
    public static final int abc_text_size_display_4_material = 2131165252;
    public static final int abc_text_size_headline_material = 2131165253;
    public static final int abc_text_size_large_material = 2131165254;
    public static final int abc_text_size_medium_material = 2131165255;
    public static final int abc_text_size_menu_header_material = 2131165256;
    public static final int abc_text_size_menu_material = 2131165257;
    public static final int abc_text_size_small_material = 2131165258;
    public static final int abc_text_size_subhead_material = 2131165259;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165260;
    public static final int abc_text_size_title_material = 2131165261;
    public static final int abc_text_size_title_material_toolbar = 2131165262;
    /**
     * Declared as a blank final and given 2131165275 in the static block below, so unlike its
     * neighbours it is not a constant variable. Other classes read it from this class at runtime
     * instead of having the number inlined at compile time, and it cannot be used as a case label
     * in a switch statement. The assigned value still fits the alphabetical ordering, between
     * 2131165262 and 2131165347.
     */
    public static final int arrow_size;
    /**
     * The compat_ group starts at 2131165347, well past the end of the abc_ group at 2131165262.
     * Values stay unique across groups but are not adjacent between them.
     */
    public static final int compat_button_inset_horizontal_material = 2131165347;
    public static final int compat_button_inset_vertical_material = 2131165348;
    public static final int compat_button_padding_horizontal_material = 2131165349;
    public static final int compat_button_padding_vertical_material = 2131165350;
    public static final int compat_control_corner_material = 2131165351;
    public static final int compat_notification_large_icon_max_height = 2131165352;
    public static final int compat_notification_large_icon_max_width = 2131165353;
    /**
     * These two identifiers sit far from the abc_disabled_alpha pair, at 2131165467 and 2131165468
     * against 2131165224 and 2131165225. They are separate entries even though the names differ
     * only by prefix.
     */
    public static final int disabled_alpha_material_dark = 2131165467;
    public static final int disabled_alpha_material_light = 2131165468;
    public static final int fastscroll_default_thickness = 2131165492;
    public static final int fastscroll_margin = 2131165493;
    public static final int fastscroll_minimum_range = 2131165494;
    public static final int highlight_alpha_material_colored = 2131165516;
    public static final int highlight_alpha_material_dark = 2131165517;
    public static final int highlight_alpha_material_light = 2131165518;
    public static final int hint_alpha_material_dark = 2131165519;
    public static final int hint_alpha_material_light = 2131165520;
    public static final int hint_pressed_alpha_material_dark = 2131165521;
    public static final int hint_pressed_alpha_material_light = 2131165522;
    /**
     * These three item_touch_helper_ identifiers are consecutive, from 2131165563 to 2131165565.
     * Any code that reads them must still use each field, not the first value plus an index.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165563;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165564;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165565;
    /**
     * The notification_ group runs without gaps from 2131165790 to 2131165804, fifteen consecutive
     * identifiers in alphabetical order.
     */
    public static final int notification_action_icon_size = 2131165790;
    public static final int notification_action_text_size = 2131165791;
    public static final int notification_big_circle_margin = 2131165792;
    public static final int notification_content_margin_start = 2131165793;
    public static final int notification_large_icon_height = 2131165794;
    public static final int notification_large_icon_width = 2131165795;
    public static final int notification_main_column_padding_top = 2131165796;
    public static final int notification_media_narrow_margin = 2131165797;
    public static final int notification_right_icon_size = 2131165798;
    public static final int notification_right_side_padding_top = 2131165799;
    public static final int notification_small_icon_background_padding = 2131165800;
    public static final int notification_small_icon_size_as_large = 2131165801;
    public static final int notification_subtext_size = 2131165802;
    public static final int notification_top_pad = 2131165803;
    public static final int notification_top_pad_large_text = 2131165804;
    /**
     * The tooltip_ group holds the highest values in the class, 2131165972 through 2131165979. A
     * field added after it alphabetically would be expected to carry a larger number to keep the
     * ordering.
     */
    public static final int tooltip_corner_radius = 2131165972;
    public static final int tooltip_horizontal_padding = 2131165973;
    public static final int tooltip_margin = 2131165974;
    public static final int tooltip_precise_anchor_extra_offset = 2131165975;
    public static final int tooltip_precise_anchor_threshold = 2131165976;
    public static final int tooltip_vertical_padding = 2131165977;
    public static final int tooltip_y_offset_non_touch = 2131165978;
    public static final int tooltip_y_offset_touch = 2131165979;

    static {
        // Runs once, when the class is first initialized. Reading arrow_size from another class
        // triggers that initialization, so the field is never seen unassigned. Reading one of the
        // constant fields does not, because the compiler has already copied those values into the
        // caller.
        arrow_size = 2131165275;
    }
}
