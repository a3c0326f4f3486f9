package com.ixtatia.mbfa.android.ui.carlocator;

/**
 * UI states of the car locator.
 */
public final class CarlocatorUIState
{
	/**
	 * Possible states of the reminder timer button.
	 */
	enum ReminderButton
	{
		START_TIMER, STOP_TIMER, UPDATE_TIMER, DISABLED, RESET
	}

	/**
	 * Possible states of the location and POI display.
	 */
	enum Localization
	{
		NO_POI, NO_LOCATION, NO_ADDRESS, PROGRESS, POI, UPDATE, DISABLED
	}
}
