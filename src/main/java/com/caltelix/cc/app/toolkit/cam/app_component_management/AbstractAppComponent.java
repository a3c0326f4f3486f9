/*
 * Base lifecycle for app components: a state machine of STOPPED, STARTING, STARTED and STOPPING,
 * guarded by checkState, plus a configuration that is copied, validated and applied through
 * subclass hooks. start() applies the provider's default configuration when none is held, then
 * calls onStart. startAsync runs the same start() on an AsyncTask and reports through a callback.
 * Configuration can change only while STOPPED, or during STARTING for the default. The component
 * keeps its own clone, so callers cannot alter it afterwards.
 */
package com.caltelix.cc.app.toolkit.cam.app_component_management;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;
import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;
import com.caltelix.cc.app.toolkit.caa.commons.serialization.ConfigurationCloner;

import java.util.Arrays;

/**
 * This abstract Class implements the Basic Handling of the Components e.g. {@link #setConfigurationProvider(AppComponentProvider)} ,
 * {@link #configure(AppComponentConfiguration)}, {@link #start()} and {@link #stop()}
 */
public abstract class AbstractAppComponent<T extends AppComponentConfiguration> implements AppComponent {

    /**
     * Set true only after initialise succeeds. It is cleared just before a new configuration is
     * stored, so a failed initialise leaves it false.
     */
    private boolean configured = false;
    private AppComponentState state = AppComponentState.STOPPED;

    /**
     * Null means getConfigurationProvider falls back to createDefaultProvider.
     */
    private AppComponentProvider configurationProvider = null;

    /**
     * Holds the component's own clone of the applied configuration. It is null until one is
     * applied, and again after initialise fails.
     */
    public T configuration;

    public AbstractAppComponent() {
        super();
    }

    private void setState(AppComponentState newState) {
        state = newState;
    }

    public void checkNotNull(Object value, String message) throws ConfigurationException {
        if (value == null) {
            throw new ConfigurationException(message);
        }
    }

    protected void checkNotEmpty(String value, String message) throws ConfigurationException {
        if (value == null || value.isEmpty()) {
            throw new ConfigurationException(message);
        }
    }

    @Override
    public final boolean isStarted() {
        return state == AppComponentState.STARTED;
    }

    @Override
    public final boolean isConfigured() {
        return configured;
    }

    /**
     * Accepts any of the given states. For example, expecting STOPPED and STARTING while in
     * STARTED throws a message naming 'STOPPED or STARTING' and 'STARTED'.
     */
    public void checkState(AppComponentState... expectedState) {
        AppComponentState currentState = getState();
        if (!Arrays.asList(expectedState).contains(currentState)) {
            String anticipatedState = TextUtils.join(" or ", expectedState);
            throw new IllegalStateException("The component is not in the right state. It needs to be in state '"
                    + anticipatedState + "' but is in state '" + currentState + "'!");
        }
    }

    /**
     * true demands that a configuration has been applied, and false demands that none has; the
     * opposite case throws IllegalStateException.
     */
    public void checkConfigured(boolean anticipatedFlag) {
        if (anticipatedFlag && !isConfigured()) {
            throw new IllegalStateException("component is not configured yet");
        } else if (!anticipatedFlag && isConfigured()) {
            throw new IllegalStateException("component is already configured");
        }
    }

    @Override
    public AppComponentState getState() {
        return state;
    }

    @Override
    public final void start() throws AppToolkitException {
        // Only a STOPPED component can start. Moving to STARTING before configuring lets
        // applyConfiguration, which also accepts STARTING, run during startup.
        checkState(AppComponentState.STOPPED);

        setState(AppComponentState.STARTING);

        try {
            // A configuration applied earlier through configure or resetConfiguration is kept;
            // only a missing one triggers the provider's default.
            if (configuration == null) {
                applyConfiguration(createDefaultConfiguration());
            }
            onStart();
            setState(AppComponentState.STARTED);
        } catch (AppToolkitException e) {
            // make sure, state will be reset appropriately, even in the case of
            // Exception
            setState(AppComponentState.STOPPED);
            throw e;
        } catch (RuntimeException e) {
            setState(AppComponentState.STOPPED);
            throw e;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final void startAsync(final ResultCallback callback) {
        // Checked here on the calling thread, so a wrong state throws at once. start() checks
        // again in the background, and a state change in between is reported as a USAGE_ERROR
        // result.
        checkState(AppComponentState.STOPPED);

        AsyncTask<Object, Void, ErrorResult> task = new AsyncTask<Object, Void, ErrorResult>() {

            @Override
            protected ErrorResult doInBackground(Object... params) {
                return startComponent(params);
            }

            protected ErrorResult startComponent(Object... params) {

                // Stays null on success, which deliverResult turns into onResult(null).
                ErrorResult result = null;
                try {
                    start();
                } catch (AppToolkitException e) {
                    result = new ErrorResult(e.getErrorType(), "An error happened while startup of the component.", e);
                } catch (IllegalStateException e) {
                    result = new ErrorResult(ErrorType.USAGE_ERROR, e.getMessage(), e);
                } catch (Exception e) {
                    result = new ErrorResult(ErrorType.INTERNAL_ERROR,
                            "An unexpected error happened while startup of the component.", e);
                }
                return result;
            }

            // AsyncTask runs this on the main thread after doInBackground, so the callback is
            // invoked there.
            protected void onPostExecute(ErrorResult result) {
                deliverResult(result);
            }

            protected void deliverResult(ErrorResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    callback.onResult(null);
                } else {
                    callback.onError(result);
                }
            }
        };

        // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
        // thread pool lets startup run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    protected abstract void onStart() throws AppToolkitException;

    @Override
    public final void stop() throws AppToolkitException {
        // Only a STARTED component can stop.
        checkState(AppComponentState.STARTED);

        setState(AppComponentState.STOPPING);
        try {
            onStop();
        } finally {
            // Runs even when onStop throws, so the component still ends up STOPPED while the
            // exception propagates.
            setState(AppComponentState.STOPPED);
        }
    }

    protected abstract void onStop() throws AppToolkitException;

    @Override
    public final void resetConfiguration() {
        checkState(AppComponentState.STOPPED);
        // this method do have a sideeffect because applyConfiguration assigns
        // the new configuration to the field "configuration"
        applyConfiguration(createDefaultConfiguration());
    }

    @Override
    public final void configure(AppComponentConfiguration conf) {
        checkState(AppComponentState.STOPPED);
        // this method do have a sideeffect because applyConfiguration assigns
        // the new configuration to the field "configuration"
        applyConfiguration((T) conf);
    }

    /**
     * The provider's result is cast to T. Any failure, including a ConfigurationException from the
     * provider, is wrapped in an AppComponentException with CONFIGURATION_ERROR.
     */
    private T createDefaultConfiguration() {
        try {
            return (T) getConfigurationProvider().createConfiguration();
        } catch (Exception e) {
            throw new AppComponentException("error creating default configuration", ErrorType.CONFIGURATION_ERROR, e);
        }
    }

    @Override
    public final T getConfiguration() {
        // With nothing applied, a STOPPED component returns a new default without storing it; in
        // any other state checkState throws. Otherwise a clone is returned, so edits by the caller
        // do not reach the component.
        if (configuration == null) {
            checkState(AppComponentState.STOPPED);
            return createDefaultConfiguration();
        } else {
            try {
                return (T) ConfigurationCloner.copy(configuration);
            } catch (Exception e) {
                throw new RuntimeException("error cloning configuration object", e);
            }
        }
    }

    @Override
    public final void setConfigurationProvider(AppComponentProvider componentConfigurationProvider) {
        checkState(AppComponentState.STOPPED);
        this.configurationProvider = componentConfigurationProvider;
    }

    public AppComponentProvider getConfigurationProvider() {
        // When no provider was set, createDefaultProvider is called on every call and its result
        // is not stored.
        return this.configurationProvider == null ? createDefaultProvider() : this.configurationProvider;
    }

    private final void applyConfiguration(T config) {
        // STARTING is accepted so that start() can apply the default configuration.
        checkState(AppComponentState.STOPPED, AppComponentState.STARTING);

        try {
            // The clone is taken before validation. A null copy leads to the
            // IllegalArgumentException below, which the last catch wraps.
            AppComponentConfiguration copy = ConfigurationCloner.copy(config);
            if (copy != null) {

                // calls a call back to validate configuration values
                validateConfiguration(config);

                // invalidate config until the initialisation has succeeded
                configured = false;

                // store a copy of the configuration
                configuration = (T) copy;

                // initialise receives the caller's object, while the field holds the clone.
                initialise(config);

                // set configuration to valid, because config is in valid state.
                configured = true;
            } else {
                throw new IllegalArgumentException("Configuration may not be null!");
            }
        } catch (ConfigurationException e) {
            // Validation failed before any field changed, so the previous configuration and
            // configured flag stay as they were.
            throw new AppComponentException("Configuration could not be set! Configuration is invalid!",
                    ErrorType.CONFIGURATION_ERROR, e);
        } catch (InitialisationException e) {
            // reset the configuration to prevent a inconsistent set of values
            configuration = null;
            throw new AppComponentException("Configuration could not be set! Initialisation of component failed!",
                    ErrorType.CONFIGURATION_ERROR, e);
        } catch (Exception e) {
            // Other exceptions are wrapped too. If one comes from initialise, the stored copy
            // stays in place while configured remains false.
            throw new AppComponentException("Configuration could not be set!", ErrorType.CONFIGURATION_ERROR, e);
        }

    }

    /**
     * This method is called to initialize the component with new Configuration parameters
     *
     * @param config
     * @throws InitialisationException
     */
    protected abstract void initialise(T config) throws InitialisationException;

    /**
     * This method is called to validate the new Configuration parameters
     *
     * @param config
     * @throws ConfigurationException needs to be thrown if a Parameter is invalid
     */
    protected abstract void validateConfiguration(T config) throws ConfigurationException;

    /**
     * @return the Default Provider for this Component
     */
    protected abstract AppComponentProvider createDefaultProvider();

}
