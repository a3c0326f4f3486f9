/*
 * Holds dimension resource identifiers as public int constants with no methods, so the numbers are
 * lookup keys rather than sizes or distances. Each is a static final field set from a literal,
 * which Java copies into every class that reads it at compile time; a changed value therefore
 * reaches callers only once they are recompiled.
 */
package com.meldalio.connected.car.driverslogbook;

/**
 * Dimension resources.
 */

public final class DimensionResources {
	/**
	 * Fields are not listed in value order: 2131492877 here comes before 2131492865 at
	 * abc_action_bar_default_height_material, so a field's place in the file tells nothing about
	 * its value.
	 */
	public static final int abc_action_bar_content_inset_material = 2131492877;
	public static final int abc_action_bar_icon_vertical_padding_material = 2131492889;

	public static final int abc_action_bar_overflow_padding_end_material = 2131492890;
	public static final int abc_action_bar_overflow_padding_start_material = 2131492891;
	/**
	 * The four display text sizes are scattered, with 1, 2 and 4 further down, yet they hold
	 * consecutive values, from 2131492928 for display_1 up to 2131492931 for display_4.
	 */
	public static final int abc_text_size_display_3_material = 2131492930;

	public static final int abc_text_size_headline_material = 2131492932;
	public static final int abc_text_size_large_material = 2131492933;
	public static final int abc_text_size_medium_material = 2131492934;
	public static final int abc_text_size_menu_material = 2131492935;
	public static final int abc_text_size_small_material = 2131492936;
	public static final int abc_text_size_subhead_material = 2131492937;
	/**
	 * Across the abc_ prefixed fields the values run from 2131492864 to 2131492938, each used
	 * once, with 2131492880 through 2131492887 absent. Two names sharing one value would resolve
	 * to the same resource, so a new entry needs an unused number.
	 */
	public static final int abc_action_bar_default_height_material = 2131492865;
	public static final int abc_action_bar_stacked_max_height = 2131492892;
	public static final int abc_action_bar_stacked_tab_max_width = 2131492893;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131492894;
	public static final int abc_action_bar_subtitle_top_margin_material = 2131492895;
	public static final int abc_action_bar_progress_bar_size = 2131492866;
	public static final int abc_action_button_min_height_material = 2131492896;
	public static final int abc_action_button_min_width_material = 2131492897;
	public static final int abc_action_button_min_width_overflow_material = 2131492898;

	public static final int abc_action_bar_default_padding_end_material = 2131492878;

	public static final int abc_action_bar_default_padding_start_material = 2131492879;

	public static final int abc_text_size_title_material = 2131492938;
	public static final int abc_text_size_body_2_material = 2131492925;
	public static final int abc_text_size_body_1_material = 2131492924;
	public static final int abc_text_size_button_material = 2131492926;

	public static final int abc_control_inset_material = 2131492904;

	public static final int abc_select_dialog_padding_start_material = 2131492923;
	public static final int abc_dialog_list_padding_vertical_material = 2131492906;
	public static final int abc_alert_dialog_button_bar_height = 2131492864;
	public static final int abc_config_prefDialogWidth = 2131492869;
	public static final int abc_dialog_fixed_height_major = 2131492870;
	public static final int abc_dialog_fixed_height_minor = 2131492871;
	public static final int abc_dialog_fixed_width_major = 2131492872;
	public static final int abc_dialog_fixed_width_minor = 2131492873;
	public static final int abc_dialog_min_width_major = 2131492874;
	public static final int abc_dialog_min_width_minor = 2131492875;

	public static final int abc_search_view_text_min_width = 2131492876;
	public static final int abc_switch_padding = 2131492888;

	
	public static final int abc_text_size_display_4_material = 2131492931;
	public static final int abc_text_size_display_2_material = 2131492929;

	/**
	 * These differ from the unprefixed disabled_alpha_material_dark and
	 * disabled_alpha_material_light further down (2131492909 against 2131493012 for the dark
	 * pair). The two sets are separate keys, so swapping one name for the other reads a different
	 * resource.
	 */
	public static final int abc_disabled_alpha_material_dark = 2131492909;
	public static final int abc_disabled_alpha_material_light = 2131492910;
	public static final int abc_dropdownitem_icon_width = 2131492911;
	public static final int abc_dropdownitem_text_padding_left = 2131492912;
	public static final int abc_dropdownitem_text_padding_right = 2131492913;
	public static final int abc_edit_text_inset_bottom_material = 2131492914;
	public static final int abc_edit_text_inset_horizontal_material = 2131492915;
	public static final int abc_edit_text_inset_top_material = 2131492916;
	public static final int abc_control_corner_material = 2131492903;
	public static final int abc_floating_window_z = 2131492917;
	public static final int abc_list_item_padding_horizontal_material = 2131492918;
	public static final int abc_seekbar_track_background_height_material = 2131492921;
	public static final int abc_seekbar_track_progress_height_material = 2131492922;
	public static final int abc_text_size_display_1_material = 2131492928;
	public static final int abc_text_size_subtitle_material_toolbar = 2131492867;
	public static final int abc_text_size_title_material_toolbar = 2131492868;
	public static final int abc_text_size_caption_material = 2131492927;
	public static final int abc_button_inset_horizontal_material = 2131492899;
	public static final int abc_button_inset_vertical_material = 2131492900;
	public static final int abc_button_padding_horizontal_material = 2131492901;
	public static final int abc_button_padding_vertical_material = 2131492902;
	public static final int abc_control_padding_material = 2131492905;
	public static final int abc_dialog_padding_material = 2131492907;
	public static final int abc_dialog_padding_top_material = 2131492908;

	
	/**
	 * The value is a key, not a distance: read directly as kilometres, 2131493069 would give a
	 * filter of roughly two billion kilometres, so code that filters track points must resolve the
	 * resource first.
	 */
	public static final int trackPointFilterDistanceInKilometers = 2131493069;
	

	/** disabled alpha material dark. */
	public static final int disabled_alpha_material_dark = 2131493012;
	/** disabled alpha material light. */
	public static final int disabled_alpha_material_light = 2131493013;

	/** highlight alpha material colored. */
	public static final int highlight_alpha_material_colored = 2131493030;
	/** highlight alpha material dark. */
	public static final int highlight_alpha_material_dark = 2131493031;
	/** highlight alpha material light. */
	public static final int highlight_alpha_material_light = 2131493032;

	/**
	 * Declared apart from the other abc_ fields, these two fill 2131492919 and 2131492920, between
	 * abc_list_item_padding_horizontal_material and abc_seekbar_track_background_height_material.
	 */
	public static final int abc_panel_menu_list_width = 2131492919;
	public static final int abc_search_view_preferred_width = 2131492920;

	/**
	 * The notification fields take consecutive values 2131493046 to 2131493048, above the alpha
	 * entries and below trackPointFilterDistanceInKilometers.
	 */
	public static final int notification_large_icon_height = 2131493046;
	public static final int notification_large_icon_width = 2131493047;
	public static final int notification_subtext_size = 2131493048;

}
