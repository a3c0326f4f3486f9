/*
 * Builds the client-certificate configuration from string resources and, from it, a TLS
 * SSLContext. Its key managers come from the PKCS12 client key store. Its single trust manager is
 * a ChainValidatingTrustManager anchored on the PEM CA certificate from the assets.
 * createSslContext calls createConfig itself, so every call rereads the resources and assets.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import android.content.Context;

import com.ixtatia.mbfa.android.R;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class SslContextFactory
{

    /**
     * Each call returns a new config filled from the current resource values.
     */
    public static ClientCertificateConfig createConfig(Context context)
    {
        final ClientCertificateConfig certConfig = new ClientCertificateConfig();
        certConfig.setCertPath(context.getString(R.string.envDaimlerSHECertPath));
        certConfig.setPassword(context.getString(R.string.envDaimlerSHECertPassword));
        certConfig.caCertPath = context.getString(R.string.envDaimlerSHECaCertPath);
        return certConfig;
    }

    public static SSLContext createSslContext(Context context) throws Exception
    {
        final ClientCertificateConfig certConfig = createConfig(context);

        // create key store with client certificate
        KeyStore keyStore = CertificateLoader.getInstance().loadKeyStore(context, certConfig);
        // The store password also serves as the key password, so the private key must be protected
        // by the same password as the store.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
        kmf.init(keyStore, certConfig.getPassword().toCharArray());
        KeyManager[] keyManagers = kmf.getKeyManagers();

        // create trust store with CAs
        String caPem = CertificateLoader.readAssetText(context, certConfig.caCertPath);
        // The asset text has its PEM markers stripped and is Base64-decoded to DER; a single X.509
        // certificate is then parsed from it. An unreadable asset gives empty text, empty bytes
        // and then a parsing exception that propagates to the caller.
        byte[] der = CertificateLoader.readPemCertificate(new ByteArrayInputStream(caPem.getBytes()));
        ByteArrayInputStream derInputStream = new ByteArrayInputStream(der);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(derInputStream);
        String alias = cert.getSubjectX500Principal().getName();

        // load(null) initialises an empty in-memory store of the default type; it receives only
        // the CA, under its subject distinguished name.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null);
        trustStore.setCertificateEntry(alias, cert);

        TrustManager[] trustManagers = new TrustManager[] { new ChainValidatingTrustManager(trustStore) };

        SSLContext sslContext = SSLContext.getInstance("TLS");

        // The key managers supply the client certificate when a server requests one, and the
        // single trust manager judges server chains.
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }
}
