package com.caltelix.cc.app.toolkit.chc;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;

/**
 * makes configured {@link OkHttpClient} instances available.
 */
public interface HttpConfigComponent extends AppComponent {

    /**
     * Fixed name constant. Implicitly public, static and final, like every interface field.
     */
    String NAME = "HttpConfigComponent";

    /**
     * registered by Default Key.
     *
     * @return the default client
     */
    OkHttpClient getDefaultClient();

    /**
     * registered by key.
     *
     * @param key lookup key
     * @return the client registered by key, otherwise the default client
     */
    OkHttpClient getClient(String key);

    /**
     * register a special client with a given key, replacing any client already registered by that key.
     *
     * @param key
     * @param clientConfiguration
     * @throws InitialisationException
     */
    void registerClient(String key, HttpConfiguration clientConfiguration) throws InitialisationException;

}
