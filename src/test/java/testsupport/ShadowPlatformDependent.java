package testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the system class loader for android.os.Build to learn the Android version; under Robolectric that
 * loader holds the plain android-all classes, whose Build cannot initialise outside the sandbox. This shadow skips
 * that look-up, so RxJava's schedulers run as on a plain JVM.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    /**
     * The body is empty, so the class's static fields keep their Java defaults and the look-up
     * never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
