package com.caltelix.cc.aftermarket.app.android.internal.framework.network;

/**
 * Interface definition for a service factory.
 */
public interface ServiceFactory {
   <T> T create(Class<T> serviceInterface);
}
