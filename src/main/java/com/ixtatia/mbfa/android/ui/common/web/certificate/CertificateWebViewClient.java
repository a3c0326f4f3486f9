/*
 * Handles two TLS events for a WebView. Client-certificate requests are answered with a key and
 * chain taken from a keystore that CertificateLoader loads, using the config from
 * SslContextFactory. Server certificate errors are accepted only when the server certificate
 * validates against the CA certificate read from the configured asset path. Both handlers rebuild
 * the config and load stores on every call, so no state is kept between requests.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import android.annotation.TargetApi;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixtatia.mbfa.android.ui.common.web.ErrorHandlingWebViewClient;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public final class CertificateWebViewClient extends ErrorHandlingWebViewClient
{

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
    {
        // The callback can only be raised on Lollipop or later; on older versions a toast is shown
        // and the request is neither proceeded nor cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            PrivateKey privateKey = null;
            java.security.cert.X509Certificate[] certificates = null;
            KeyStore.PrivateKeyEntry keyEntry = null;

            try
            {
                final ClientCertificateConfig certConfig = SslContextFactory.createConfig(view.getContext());

                KeyStore privateKeyStore = CertificateLoader.getInstance().loadKeyStore(view.getContext(), certConfig);

                final Enumeration<String> aliases = privateKeyStore.aliases();
                // Each key entry overwrites the previous one, so with several key entries the last
                // alias enumerated wins; with none, proceed is called with null key and chain.
                while (aliases.hasMoreElements())
                {
                    String alias = aliases.nextElement();
                    if (privateKeyStore.isKeyEntry(alias))
                    {
                        // The config password unlocks every entry; a non-private-key entry makes
                        // the cast below throw, which ends in cancel.
                        KeyStore.Entry entry = privateKeyStore.getEntry(alias, new KeyStore.PasswordProtection(certConfig.getPassword().toCharArray()));
                        keyEntry = (KeyStore.PrivateKeyEntry) entry;
                        privateKey = keyEntry.getPrivateKey();
                        certificates = (X509Certificate[]) keyEntry.getCertificateChain();
                    }
                }

                request.proceed(privateKey, certificates);
            } catch (Exception ignore)
            {
                // Any failure in loading the config, reading the store or casting sends no
                // certificate and cancels the request.
                request.cancel();
            }
        } else
        {
            Toast.makeText(view.getContext(), "Not supported in this os version!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
    {
        if (isIssuedByConfiguredCa(view, error))
        {
            handler.proceed();
        } else
        {
            handler.cancel();
        }
    }

    private static boolean isIssuedByConfiguredCa(WebView view, SslError error)
    {
        // Only an untrusted-issuer primary error without a hostname mismatch is considered; any
        // other case is rejected outright.
        if (error.getPrimaryError() != SslError.SSL_UNTRUSTED || error.hasError(SslError.SSL_IDMISMATCH))
        {
            return false;
        }
        try
        {
            Bundle state = SslCertificate.saveState(error.getCertificate());
            // The saved state bundle carries the encoded certificate under this key; without it
            // the certificate cannot be rebuilt.
            byte[] encoded = state == null ? null : state.getByteArray("x509-certificate");
            if (encoded == null)
            {
                return false;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate serverCert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));

            ClientCertificateConfig certConfig = SslContextFactory.createConfig(view.getContext());
            String caPem = CertificateLoader.readAssetText(view.getContext(), certConfig.caCertPath);
            byte[] der = CertificateLoader.readPemCertificate(new ByteArrayInputStream(caPem.getBytes()));
            X509Certificate caCert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));

            // A fresh in-memory store holding only the configured CA, keyed by its subject name.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null);
            trustStore.setCertificateEntry(caCert.getSubjectX500Principal().getName(), caCert);

            // Only the leaf is passed, with a fixed RSA auth type; a validation exception falls to
            // the catch and returns false.
            new ChainValidatingTrustManager(trustStore).checkServerTrusted(new X509Certificate[] { serverCert }, "RSA");
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

}
