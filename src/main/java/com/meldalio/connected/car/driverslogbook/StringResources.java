/*
 * Holds string resource identifiers as int constants, which are keys rather than text. Being
 * static final literals, they are copied into reading classes at compile time, so a changed value
 * reaches callers only after they are recompiled.
 */
package com.meldalio.connected.car.driverslogbook;

/**
 * Logbook String Resources
 */
public final class StringResources {

	/**
	 * Fields are not in value order: 2131296273 here precedes 2131296256 at
	 * abc_action_bar_home_description.
	 */
	public static final int abc_shareactionprovider_share_with_application = 2131296273;

	/**
	 * The abc_, common_ and status_bar_ fields together use every value from 2131296256 to
	 * 2131296306 exactly once, so a new entry numbered in that range would share a key with an
	 * existing one.
	 */
	public static final int status_bar_notification_info_overflow = 2131296306;
	public static final int abc_action_mode_done = 2131296261;
	public static final int abc_action_bar_home_description = 2131296256;
	public static final int abc_action_bar_home_description_format = 2131296257;
	public static final int abc_action_bar_home_subtitle_description_format = 2131296258;

	public static final int abc_action_bar_up_description = 2131296259;

	public static final int abc_toolbar_collapse_description = 2131296274;

	/**
	 * The common_google_play_services entries run from 2131296275 to 2131296302 in declaration
	 * order with no gaps.
	 */
	public static final int common_google_play_services_api_unavailable_text = 2131296275;
	public static final int common_google_play_services_enable_button = 2131296276;

	public static final int common_google_play_services_enable_text = 2131296277;
	public static final int common_google_play_services_enable_title = 2131296278;
	public static final int common_google_play_services_install_button = 2131296279;

	public static final int common_google_play_services_install_text_phone = 2131296280;
	public static final int common_google_play_services_install_text_tablet = 2131296281;

	public static final int common_google_play_services_install_title = 2131296282;

	public static final int common_google_play_services_invalid_account_text = 2131296283;
	public static final int common_google_play_services_invalid_account_title = 2131296284;
	public static final int common_google_play_services_network_error_text = 2131296285;
	public static final int common_google_play_services_network_error_title = 2131296286;
	public static final int common_google_play_services_notification_ticker = 2131296287;
	public static final int common_google_play_services_resolution_required_text = 2131296288;
	public static final int common_google_play_services_resolution_required_title = 2131296289;
	public static final int common_google_play_services_restricted_profile_text = 2131296290;
	public static final int common_google_play_services_restricted_profile_title = 2131296291;

	public static final int common_google_play_services_sign_in_failed_text = 2131296292;

	public static final int common_google_play_services_sign_in_failed_title = 2131296293;
	public static final int common_google_play_services_unknown_issue = 2131296294;
	public static final int common_google_play_services_unsupported_text = 2131296295;

	public static final int common_google_play_services_unsupported_title = 2131296296;

	public static final int common_google_play_services_update_button = 2131296297;
	public static final int common_google_play_services_update_text = 2131296298;
	public static final int common_google_play_services_update_title = 2131296299;
	public static final int common_google_play_services_updating_text = 2131296300;
	public static final int common_google_play_services_updating_title = 2131296301;
	public static final int common_google_play_services_wear_update_text = 2131296302;

	public static final int common_open_on_phone = 2131296303;
	public static final int common_signin_button_text_long = 2131296305;
	public static final int abc_activitychooserview_choose_application = 2131296263;

	public static final int abc_activity_chooser_view_see_all = 2131296262;
	public static final int common_signin_button_text = 2131296304;

	public static final int abc_action_menu_overflow_description = 2131296260;

	/**
	 * The export and logbook text fields form a separate range: 2131296810, then 2131296843 to
	 * 2131296884.
	 */
	public static final int exportItemLogbook = 2131296810;

	public static final int logBookExportMileageStart = 2131296853;

	public static final int logBookExportStop = 2131296861;

	/**
	 * Note and Origin are adjacent keys, 2131296857 and 2131296858; no field here uses 2131296859.
	 */
	public static final int logBookExportNote = 2131296857;
	public static final int logBookExportOrigin = 2131296858;

	/**
	 * The unit comes from the field chosen, not from the number: DistanceKm 2131296848 and
	 * DistanceMi 2131296849 are separate keys that a caller picks by unit.
	 */
	public static final int logBookExportDistanceKm = 2131296848;

	public static final int logBookExportDestination = 2131296847;
	public static final int logBookExportCategoryPrivate = 2131296845;
	public static final int logBookExportCategoryBusiness = 2131296844;
	public static final int logBookExportCategoryWork = 2131296846;
	public static final int logBookExportCategory = 2131296843;
	public static final int logBookExportDistanceMi = 2131296849;

	/**
	 * Each _mi variant takes the value after its partner: MileageStart 2131296853 and its _mi
	 * 2131296854, MileageStop 2131296855 and its _mi 2131296856. The stop pair is declared in
	 * reverse order.
	 */
	public static final int logBookExportMileageStart_mi = 2131296854;

	public static final int logBookExportMileageStop_mi = 2131296856;
	public static final int logBookExportMileageStop = 2131296855;

	/**
	 * Grouped with the export fields in the file but numbered with the logBookText entries:
	 * 2131296884 here and 2131296881 for logBookTextNoLocation.
	 */
	public static final int logBookTextTripDetectionCanceled = 2131296884;
	public static final int logBookExportStart = 2131296860;
	public static final int logBookExportVehicle = 2131296862;

	public static final int logBookExportInfo = 2131296852;

	public static final int logBookTextNoLocation = 2131296881;
	
	
	/**
	 * This second abc_ group, 2131296264 to 2131296272, fills values skipped by the first, so both
	 * groups belong to the same run.
	 */
	public static final int abc_shareactionprovider_share_with = 2131296272;
	public static final int abc_searchview_description_voice = 2131296271;
	public static final int abc_searchview_description_submit = 2131296270;
	public static final int abc_search_hint = 2131296266;
	public static final int abc_capital_off = 2131296264;
	public static final int abc_capital_on = 2131296265;

	public static final int abc_searchview_description_clear = 2131296267;

	public static final int abc_searchview_description_query = 2131296268;

	public static final int abc_searchview_description_search = 2131296269;
	/**
	 * The largest value in the class, 2131297162, apart from both ranges above.
	 */
	public static final int txt_logbook_file_name = 2131297162;
}
