/*
 * A mutable holder for the client-certificate setup: the key store's asset path and password, and
 * the CA certificate's asset path. SslContextFactory.createConfig fills all three from string
 * resources.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class ClientCertificateConfig
{

    protected String keyStoreType = "PKCS12";
    protected TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager()
    {
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return null;
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] certs, final String authType)
        {

        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType)
        {

        }
    } };

    /**
     * certPath and password start as empty strings, so an unfilled config gives an empty path and
     * password rather than null.
     */
    protected String certPath = "";
    protected String password = "";
    /**
     * Package-private with no accessor; it starts null until SslContextFactory sets it, and
     * SslContextFactory and CertificateWebViewClient read it.
     */
    String caCertPath;

    public final String getCertPath()
    {
        return certPath;
    }

    public final void setCertPath(String certPath)
    {
        this.certPath = certPath;
    }

    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }
}
