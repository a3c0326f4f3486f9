/*
 * Prepares encrypted storage and the local database at startup. It reads the device's ANDROID_ID
 * and initialises SecureLib with it, a fixed user label and CryptoUtils.DEFAULT_KEY_BYTES. It then
 * builds an ActiveAndroid configuration listing sixteen model classes and initialises
 * ActiveAndroid with it. SecureLib is set up before the database configuration is created.
 */
package com.ixtatia.mbfa.android.application.database;

import android.app.Application;
import android.provider.Settings;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.application.init.LoggedInitStep;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistModel;
import com.ixtatia.mbfa.android.domain.carlocator.PoiModel;
import com.ixtatia.mbfa.android.domain.contact.Contact;
import com.ixtatia.mbfa.android.domain.notification.NotificationRecord;
import com.ixtatia.mbfa.android.domain.event.EventModel;
import com.ixtatia.mbfa.android.domain.dealer.DealerRecord;
import com.ixtatia.mbfa.android.domain.refuel.RefuelModel;
import com.ixtatia.mbfa.android.domain.reminder.ReminderRecord;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.ixtatia.mbfa.android.domain.vehicle.InsuranceEntity;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.ixtatia.mbfa.android.ui.common.utils.CryptoUtils;
import com.google.inject.Inject;
import com.mms.caltelix.securelib.SecureLib;
import com.mms.caltelix.securelib.exceptions.AlreadyInitializedException;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Affinity;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Claim;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Person;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Photo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.VoiceMemo;

public class ActiveAndroidInitStep extends LoggedInitStep {

	private final Application application;

	@Inject
	public ActiveAndroidInitStep(final Application app) {
		application = app;
	}

	@Override
	public final void perform() {
		// The ANDROID_ID string is passed to SecureLib as a char array, so this step needs a
		// non-null value.
		final String deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);

		try {
			// AlreadyInitializedException is ignored, so running this step a second time skips
			// SecureLib and still reaches the database setup.
			SecureLib.initialize(application.getApplicationContext(), "mbfaUser", deviceId.toCharArray(), CryptoUtils.DEFAULT_KEY_BYTES);
		}
		catch (AlreadyInitializedException ignore) {
		}


        // Database
        final Configuration.Builder configurationBuilder = new Configuration.Builder(application.getApplicationContext());
        // Only the classes added here are part of the configuration given to
        // ActiveAndroid.initialize. A new persisted model has to be listed as well.
        configurationBuilder.addModelClass(UserEntity.class);

		configurationBuilder.addModelClass(PoiModel.class);

        configurationBuilder.addModelClass(VehicleEntity.class);
        configurationBuilder.addModelClass(InsuranceEntity.class);
        configurationBuilder.addModelClass(DealerRecord.class);
        configurationBuilder.addModelClass(Contact.class);
        configurationBuilder.addModelClass(RefuelModel.class);
        configurationBuilder.addModelClass(ReminderRecord.class);
        configurationBuilder.addModelClass(NotificationRecord.class);
        configurationBuilder.addModelClass(EventModel.class);
        configurationBuilder.addModelClass(BlacklistModel.class);

        // These five models belong to the claim-management toolkit but are stored in the same
        // database as the app's own entities.
        configurationBuilder.addModelClass(Affinity.class);
        configurationBuilder.addModelClass(Claim.class);
        configurationBuilder.addModelClass(Person.class);
        configurationBuilder.addModelClass(Photo.class);
        configurationBuilder.addModelClass(VoiceMemo.class);

        // create() freezes the builder's settings. ActiveAndroid is initialised only after every
        // model class has been added.
        ActiveAndroid.initialize(configurationBuilder.create());
    }

}
