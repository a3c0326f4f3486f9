/*
 * Keeps OkHttpClient instances built from an HttpConfiguration: one under the key "default" and
 * others registered by key. initialise casts its configuration to HttpConfiguration and builds the
 * default client through OkHttpClientFactory. registerClient, getClient and getDefaultClient each
 * call checkState with STARTED as the only allowed state. onStop drops the default client together
 * with every registered one. createDefaultProvider supplies an HttpConfigurationLoader over the
 * Context passed to the constructor.
 */
package com.caltelix.cc.app.toolkit.chc;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractAppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpConfigComponent extends AbstractAppComponent implements HttpConfigComponent {

    private static final String DEFAULT_KEY = "default";
    private OkHttpClient defaultClient;
    /**
     * The map is keyed by Object but filled only with String keys. The default client is stored
     * here too, under DEFAULT_KEY, so registerClient("default", ...) replaces that map entry while
     * the defaultClient field keeps the earlier instance.
     */
    private Map<Object, OkHttpClient> clients = new HashMap<>();

    private final Context context;

    public DefaultHttpConfigComponent(Context context) {
        this.context = context;
    }

    @Override
    public void registerClient(String key, HttpConfiguration clientConfiguration) throws InitialisationException {
        checkState(new AppComponent.AppComponentState[]{AppComponent.AppComponentState.STARTED});

        if (clients.containsKey(key)) {
            // builds a message that is never used
            new StringBuilder().append("client with key=").append(key).append(" is already registered. so remove first!");
            // The old entry is removed before the put below, so afterwards the key maps to the
            // newly built client.
            clients.remove(key);
        }
        clients.put(key, OkHttpClientFactory.createClient(clientConfiguration));
    }

    @Override
    public OkHttpClient getDefaultClient() {
        checkState(new AppComponent.AppComponentState[]{AppComponent.AppComponentState.STARTED});
        return defaultClient;
    }

    @Override
    public OkHttpClient getClient(String key) {
        checkState(new AppComponent.AppComponentState[]{AppComponent.AppComponentState.STARTED});
        // An unregistered key falls back to defaultClient; for example, getClient("maps") with
        // nothing registered under "maps" returns the default.
        return clients.containsKey(key) ? clients.get(key) : defaultClient;
    }

    @Override
    protected void validateConfiguration(AppComponentConfiguration configuration) throws ConfigurationException {
        // Throws ClassCastException when the configuration is not an HttpConfiguration.
        validateConfiguration((HttpConfiguration) configuration);
    }

    protected void validateConfiguration(HttpConfiguration configuration) throws ConfigurationException {
        // implement this method in specialized components
    }

    @Override
    protected void initialise(AppComponentConfiguration configuration) throws InitialisationException {
        applyConfiguration((HttpConfiguration) configuration);
    }

    protected void applyConfiguration(HttpConfiguration configuration) throws InitialisationException {
        // The client is stored in the map first and then read back, so defaultClient and
        // clients.get(DEFAULT_KEY) start as the same instance.
        clients.put(DEFAULT_KEY, OkHttpClientFactory.createClient(configuration));
        defaultClient = clients.get(DEFAULT_KEY);
    }

    @Override
    protected void onStart() {
        // implement this method in specialized components
    }

    @Override
    protected void onStop() {
        // Registered clients are cleared along with the default, so any client added through
        // registerClient is gone once the component stops.
        defaultClient = null;
        clients.clear();
    }

    @Override
    protected AppComponentProvider createDefaultProvider() {
        return new HttpConfigurationLoader(context);
    }
}
