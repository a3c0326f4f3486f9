package testsupport;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * A device has an ANDROID_ID; Robolectric's settings have none. The app keys its database (ActiveAndroidInitStep)
 * and its settings with it, so the tests' device gets one; every other secure setting is Robolectric's.
 */
@Implements(Settings.Secure.class)
public class ShadowSecureDevice extends ShadowSettings.ShadowSecure {

    static final String DEVICE_ID = "9774d56d682e549c";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        final String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        // Only a missing ANDROID_ID is filled in; one a test stores in the settings wins, and all
        // other settings pass through unchanged.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? DEVICE_ID : value;
    }
}
