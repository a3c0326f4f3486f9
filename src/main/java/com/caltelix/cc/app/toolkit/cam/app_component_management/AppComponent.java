package com.caltelix.cc.app.toolkit.cam.app_component_management;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

/**
 * Interface fro the AppComponents used in the Application
 */
public interface AppComponent {

  /**
   * starts the component at the same thread
   * <p>
   * All dependencies must be set. Make sure to call this method in a background thread (like {@link android.os.AsyncTask})
   */
  void start() throws AppToolkitException;

  /**
   * Stops the component
   * @throws AppToolkitException
   */
  void stop() throws AppToolkitException;

  /**
   * tells the component to reset configuration
   */
  void resetConfiguration();

  /**
   * @return true if this component is started, otherwise false.
   */
  boolean isStarted();

  /**
   * @return true if this component is configured, otherwise false
   */
  boolean isConfigured();

  /**
   * @return Current state of the component
   */
  AppComponentState getState();

  /**
   * Gets the configuration of the component as a copy.
   * <p>
   * A component is automatically configured at {@link #start()} time if no
   * configuration was set before. To influence the configuration, create a
   * new config obj, modify it by setting individual values and hand it over
   * by calling {@link #configure(AppComponentConfiguration)} while the
   * component is stopped.
   * </p>
   */
  AppComponentConfiguration getConfiguration();

  /**
   * configures the component using the given configuration object
   */
  void configure(AppComponentConfiguration conf);

  /**
   * starts the component async to the current thread
   * <p>
   * All dependencies must be set.
   *
   * @param callback The callback which contains the result of the starting process
   */
  void startAsync(ResultCallback callback);

  /**
   * Sets the Provider for the Configuration Creation
   *
   * @param componentConfigurationProvider Contains the Method how the component Configuration is obtained
   */
  void setConfigurationProvider(AppComponentProvider componentConfigurationProvider);

  /**
   * Contains the possible States a App Component can have
   */
  enum AppComponentState {
      /**
       * The initial state, and the only one in which AbstractAppComponent accepts start,
       * configure, resetConfiguration and setConfigurationProvider.
       */
      STOPPED,
      /**
       * Lasts while start() runs. A start that throws falls back to STOPPED.
       */
      STARTING,
      /**
       * Only state from which stop() is accepted.
       */
      STARTED,
      /**
       * Lasts while stop() runs. stop() ends in STOPPED even when onStop throws.
       */
      STOPPING;
  }
}
