/*
 * Declares a component contract, extending AppComponent, that exposes a name and lets
 * PushNotificationIntentListener instances be registered and unregistered.
 */
package com.caltelix.cc.app.toolkit.cpn.push_notification;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;

public interface PushNotificationComponent extends AppComponent {
      /**
       * Both constants are evaluated once from this interface's package, so they hold equal
       * strings.
       */
      String PACKAGE_NAME     = PushNotificationComponent.class.getPackage().getName();
      String PACKAGE_NAME_ALT = PushNotificationComponent.class.getPackage().getName();

      String getName();      
      void registerListener(PushNotificationIntentListener intentListener);
      void unregisterListener(PushNotificationIntentListener intentListener);
}
