package com.caltelix.cc.app.toolkit;

import android.app.Application;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.events.TrackingEventFactory;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The toolkit's component registry as the app starts it (from the manifest's module meta-data),
 * new for each test: the registry and the component caches are static, while Robolectric gives
 * each test a new Application.
 */
public final class Toolkit {

    private Toolkit() {
    }

    public static AppComponentRegistry registry() throws Exception {
        // Nulling the static instance makes initialize build a new registry bound to this test's
        // Application.
        clear(AppComponentRegistry.class, "instance", null);
        Field cache = Class.forName("com.caltelix.cc.app.toolkit.cam.app_component_management.ComponentFactory")
                .getDeclaredField("instanceCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // eventService is an instance field of the singleton, so the singleton is passed as the
        // owner.
        clear(TrackingEventFactory.class, "eventService", TrackingEventFactory.SINGLETON);
        return AppComponentRegistry.initialize((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Pass null as the owner for a static field.
     */
    private static void clear(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }
}
