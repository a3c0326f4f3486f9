/*
 * Checks that the application Robolectric builds from the manifest has a working injector, an
 * initialized framework and an event-bus registration. It lists every binding of a new MBFAModule
 * and asks the application's injector for each key. A binding that cannot be built fails the test
 * with its key as the message.
 */
package com.ixtatia.mbfa.android.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.ixtatia.mbfa.android.application.services.MBFAModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;
import roboguice.RoboGuice;

/** The application starts through the manifest's MBFAApplication: injector, framework, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class MBFAApplicationTest {

    @Test
    public void startsWithEveryBindingOfItsModuleResolvedTheFrameworkUpAndItsSubscriptionsMade() {
        MBFAApplication app = (MBFAApplication) RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        // The new module is only read for its elements; the instances come from the application's
        // own injector.
        for (Element element : Elements.getElements(new MBFAModule(app))) {
            if (element instanceof Binding) {
                assertNotNull(((Binding<?>) element).getKey().toString(),
                        injector.getInstance(((Binding<?>) element).getKey()));
            }
        }
        assertTrue(Framework.isInitialized2());
        assertTrue(EventBus.getDefault().isRegistered(app));
    }
}
