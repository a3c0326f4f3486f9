/*
 * Handles taps on a refuel notification, whose intent carries the refuel id as a "Refuel_Id"
 * string extra. For the detail action it opens the main activity with that refuel, but only if the
 * refuel exists, a user is logged in and at least one vehicle exists. It then cancels the
 * notification whose id the refuel service stored when showing it.
 */
package com.ixtatia.mbfa.android.application.services.refuel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.inject.Inject;

import roboguice.service.RoboIntentService;

/**
 * <p>
 * The {@link RefuelNotificationActionService} class handles actions originated from a pending Intent of a Refuel
 * notification
 * </p>
 */
public class RefuelNotificationActionService extends RoboIntentService {

	@Inject
	private NotificationService notificationService;

	@Inject
	private UserService featureService;

	@Inject
	private VehicleService vehicleService;

	@Inject
	private RefuelService refuelService;

	@Inject
	private Context context;

	public RefuelNotificationActionService() {
		super("RefuelNotificationActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		new StringBuilder("RefuelService: onHandleIntent# called with action=").append(intent.getAction());

		Long refuelId;
		try {
			// A missing or non-numeric extra makes parseLong throw, and the early return skips the
			// cancel call below, leaving the notification shown.
			refuelId = Long.parseLong(intent.getStringExtra("Refuel_Id"));
		} catch (NumberFormatException e) {
			return;
		}

		switch (intent.getAction()) {

			case "Refuel_Action_Show_Refuel_Detail_Fragment": {

				RefuelVO refuel = refuelService.getRefuelById(refuelId);
				if (refuel != null && featureService.isLoggedIn() && vehicleService.getAllVehicles().size() > 0) {

					Intent navigationIntent = new Intent(this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("REFUEL_ENTRY", refuel);
					navigationIntent.putExtras(bundle);
					// A service has no task of its own, so NEW_TASK is needed; CLEAR_TASK discards
					// any existing activities first.
					navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					startActivity(navigationIntent);
				}
			}
			break;

			default:
				break;

		}

		// Any action, known or not, ends here once the id parses.
		notificationService.cancelNotification(refuelService.getNotificationId());
	}
}
