/*
 * X509TrustManager that forwards every client check, server check and accepted-issuer query to one
 * delegate obtained from the JSSE TrustManagerFactory. A certificate chain passes here exactly
 * when that delegate accepts it.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Manager of certificates. <strong>Checks certificates with the platform's default trust manager</strong>
 */
final class TrustAllCerificatesManager implements X509TrustManager {
    /**
     * Built once per instance; if defaultTrustManager throws, constructing this class fails with
     * IllegalStateException.
     */
    private final X509TrustManager delegate = defaultTrustManager();

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the runtime's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used; if there is none, the
            // IllegalStateException below is thrown.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Default trust manager could not be initialized", e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }
}
