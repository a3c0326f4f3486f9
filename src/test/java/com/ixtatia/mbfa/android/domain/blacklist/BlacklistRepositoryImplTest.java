/*
 * Checks the blacklist repository against an ActiveAndroid database that Robolectric gives each
 * test: an adapter id added once counts as blacklisted, a second add of the same id is refused,
 * and removing the id ends the blacklisting.
 */
package com.ixtatia.mbfa.android.domain.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlacklistRepositoryImplTest {

    // ActiveAndroidInitStep registers the models this way.
    @Before
    public void openDatabase() {
        // Only BlacklistModel is registered, because it is the one model that the repository reads
        // and writes.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(BlacklistModel.class).create());
    }

    @Test
    public void blacklistsAnAdapterOnceUntilItIsRemoved() {
        BlacklistRepositoryImpl repository = new BlacklistRepositoryImpl();

        // add answers with the id it stored.
        assertEquals("OBD-1", repository.add(new BlacklistVO("OBD-1", new Date())));
        assertTrue(repository.isBlacklisted("OBD-1"));
        assertFalse(repository.isBlacklisted("OBD-2"));
        // A second add of an id that is already stored answers null instead of the id, and no
        // second entry counts.
        assertNull(repository.add(new BlacklistVO("OBD-1", new Date())));

        // After the removal, the same id checks as not blacklisted.
        repository.remove("OBD-1");
        assertFalse(repository.isBlacklisted("OBD-1"));
    }
}
