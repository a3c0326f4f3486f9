/*
 * A WebView that can be given a client-certificate config. Setting the config builds an SSLContext
 * through SslContextFactory and, by reflection, writes its socket factory into the static
 * mSslSocketFactory field of android.net.http.HttpsConnection. Any failure while building or
 * installing the context is caught, which leaves the config stored but the socket factory
 * unchanged.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.Field;

import javax.net.ssl.SSLContext;

public class ClientCertificateWebView extends WebView
{

    protected ClientCertificateConfig certificateConfig = null;
    /**
     * The construction context, used to reach the app's assets and resources when the SSL context
     * is built.
     */
    private final Context context;

    public ClientCertificateWebView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ClientCertificateWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public final void setCertificateConfig(ClientCertificateConfig certificateConfig)
    {
        this.certificateConfig = certificateConfig;
        try
        {
            // The context is built from resources through SslContextFactory, not from the
            // certificateConfig argument.
            SSLContext sslContext = SslContextFactory.createSslContext(context);
            setSslContext(sslContext);
        } catch (Exception e)
        {

        }
    }

    protected void setSslContext(SSLContext sslContext) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException
    {

        // If the class cannot be found, ClassNotFoundException propagates to setCertificateConfig
        // and is caught there.
        Class<?> httpsConnectionClass = Class.forName("android.net.http.HttpsConnection");
        for (Field field : httpsConnectionClass.getDeclaredFields())
        {
            if (field.getName().equals("mSslSocketFactory"))
            {
                field.setAccessible(true);
                // The field is static, so the target object is null and the factory applies
                // process-wide to that class.
                field.set(null, sslContext.getSocketFactory());
            }
        }
    }
}
