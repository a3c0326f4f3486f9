/*
 * Checks UserRepositoryImpl against a database holding only UserEntity, together with AppSettings
 * on the test application. It saves a user, chooses that user as current, sets the user's VIN, and
 * updates the user twice. It then clears the current user again.
 */
package com.ixtatia.mbfa.android.domain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.application.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The current user, whose vehicles the sync fetches, and the vehicle that the user works with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryImplTest {

    @Test
    public void keepsTheCurrentUserAndTheVehicleTheUserWorksWith() {
        Application app = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(new Configuration.Builder(app).addModelClass(UserEntity.class).create());
        UserRepositoryImpl repository = new UserRepositoryImpl(new AppSettings(app));
        // Before any user is chosen, there is no current user.
        assertNull(repository.getCurrentUser());

        repository.saveUser(new UserVO("Max", "Muster", "user-1"));
        // The user becomes current only through this call. saveUser alone doesn't make it current.
        repository.setCurrentUserId("user-1");
        repository.setCurrentVin("user-1", "WDD0000000000001");
        // getName joins the first and last name with a space.
        assertEquals("Max Muster", repository.getCurrentUser().getName());

        // a login with new names keeps the vehicle, a later vehicle replaces it
        repository.updateUser(new UserVO("Maxi", "Muster", "user-1"));
        assertEquals("WDD0000000000001", repository.getCurrentUser().currentVin);
        // This UserVO carries a VIN as its fourth argument, which replaces the stored one.
        repository.updateUser(new UserVO("Maxi", "Muster", "user-1", "WDD0000000000002"));
        UserVO current = repository.getCurrentUser();
        assertEquals("Maxi Muster", current.getName());
        assertEquals("WDD0000000000002", current.currentVin);

        // Clearing the current user id makes getCurrentUser answer null again, even though the
        // user is still saved.
        repository.setCurrentUserId(null);
        assertNull(repository.getCurrentUser());
    }
}
