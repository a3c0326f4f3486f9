/*
 * Passes every proxy selection and every reported proxy failure on to the wrapped selector,
 * building a message text about each.
 */
package com.caltelix.cc.app.toolkit.util.commons.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * A {@link ProxySelector} which hands each call to the given selector and notes the proxies chosen.
 */
public class LoggingProxySelector extends ProxySelector {

    private final ProxySelector delegate;

    public LoggingProxySelector(ProxySelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<Proxy> select(URI uri) {
        // The returned list is the delegate's own, handed back unchanged.
        List<Proxy> proxies = delegate.select(uri);
        new StringBuilder("proxies for ").append(uri).append(": ").append(proxies);
        return proxies;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {
        new StringBuilder("connection to proxy ").append(address).append(" for ").append(uri).append(" failed: ").append(failure);
        // The failure is forwarded so the delegate can take it into account. The delegate is not
        // checked for null, so a null one fails on the first call.
        delegate.connectFailed(uri, address, failure);
    }
}
