/*
 * Enum singleton that lazily builds one HttpManagerUnsafeImpl on the first getManager call;
 * synchronization makes concurrent first calls share that single instance.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

/**
 * Singleton implementation of HttpManagerFactory. Delivers HttpManager implementation
 */
public enum HttpManagerFactory {
    SINGLETON;
    private HttpManager singletonHttpManager;

    public final synchronized HttpManager getManager(){
        if (singletonHttpManager == null) {
            singletonHttpManager = new HttpManagerUnsafeImpl();
        }
        return singletonHttpManager;
    }
}
