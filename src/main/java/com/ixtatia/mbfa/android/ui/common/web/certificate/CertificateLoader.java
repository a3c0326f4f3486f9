/*
 * Reads certificate material from the app's assets. readAssetText returns an asset's text, and
 * loadKeyStore opens a PKCS12 key store with the config's password. readPemCertificate strips the
 * PEM marker lines and Base64-decodes the rest into DER bytes. SslContextFactory and
 * CertificateWebViewClient chain readAssetText into readPemCertificate to get the CA certificate,
 * and call loadKeyStore for the client key.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class CertificateLoader
{

    /**
     * Created on the first getInstance call; it has no fields.
     */
    private static CertificateLoader instance = null;

    private CertificateLoader()
    {

    }

    public static CertificateLoader getInstance()
    {
        if (instance == null)
        {
            instance = new CertificateLoader();
        }
        return instance;
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped; this suits PEM text, whose
     * Base64 body is decoded as one string. Any failure, including a missing asset, is caught, and
     * whatever was read so far is returned, possibly an empty string.
     */
    static String readAssetText(Context context, String assetPath)
    {
        InputStream inputStream = null;
        StringBuilder data = new StringBuilder();
        String line;
        BufferedReader reader;
        try
        {
            inputStream = context.getAssets().open(assetPath);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = reader.readLine()) != null)
            {

                data.append(line);
            }
        } catch (Exception someException)
        {

        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                }
            }
        }
        return data.toString();
    }

    /**
     * The asset is opened before the try, so a missing asset throws IOException before the finally
     * is set up. If a wrong password makes load throw, the stream is still closed.
     */
    public static KeyStore loadKeyStore(Context context, ClientCertificateConfig certificateConfig) throws KeyStoreException, IOException, CertificateException,
            NoSuchAlgorithmException
    {
        InputStream inputStream = context.getAssets().open(certificateConfig.getCertPath());
        KeyStore keyStore = null;
        try
        {
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(inputStream, certificateConfig.getPassword().toCharArray());
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                }
            }
        }
        return keyStore;
    }

    /**
     * Removes any BEGIN or END CERTIFICATE marker from each line and concatenates the remainder.
     * For a file of a BEGIN line, two Base64 lines and an END line, only the two Base64 lines
     * remain and are decoded together. A file with several certificates yields one byte array
     * holding all their bodies.
     */
    static byte[] readPemCertificate(InputStream pemInputStream) throws IOException
    {

        BufferedReader br = null;

        try
        {
            StringBuilder builder = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(pemInputStream));

            String line = br.readLine();

            while (line != null)
            {
                // The pattern needs at least one dash on each side and a whitespace character
                // between the words.
                line = line.replaceAll("(-)+BEGIN\\sCERTIFICATE(-)+", "");
                line = line.replaceAll("(-)+END\\sCERTIFICATE(-)+", "");
                builder.append(line);
                line = br.readLine();
            }

            return Base64.decode(builder.toString(), Base64.DEFAULT);
        } finally
        {
            if (br != null)
            {
                // Closing the reader also closes the caller's stream.
                br.close();
            }
        }
    }
}
