/*
 * Holds integer resource identifiers as compile-time constants; the tracking limits named here are
 * keys whose meter, second or accuracy values must be resolved before use.
 */
package com.meldalio.connected.car.driverslogbook;

/**
 * Integer resources.
 */
public final class IntegerResources {
	public static final int abc_max_action_buttons = 2131623936;
	/**
	 * Read as meters, 2131623938 would allow a gap of about two billion meters between track
	 * points, so it has to be resolved first.
	 */
	public static final int TrackpointMaxAllowedDistanceInMeters = 2131623938;

	public static final int TrackpointMaxAllowedTimeDifferenceInSeconds = 2131623939;
	public static final int TrackpointMinAllowedDistanceInMeters = 2131623940;
	public static final int abc_config_activityDefaultDur = 2131623941;

	public static final int abc_config_activityShortDur = 2131623942;
	public static final int google_play_services_version = 2131623959;
	public static final int status_bar_notification_info_maxnum = 2131623978;
	public static final int cancel_button_image_alpha = 2131623948;
	public static final int displacementForLocalisationInMeters = 2131623952;

	public static final int maxAcceptableAccuracyForTrackpoint = 2131623967;
	public static final int maxAcceptableAccuracyForStartStop = 2131623966;
	public static final int minAcceptableAccuracyForStartStop = 2131623970;
}
