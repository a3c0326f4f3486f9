/*
 * An X509TrustManager whose server check first defers to the platform's default trust manager.
 * Only if that rejects the chain does it rebuild the chain in issuer order and validate it with
 * PKIX against the trust anchors in the given key store, with revocation checking off. If this
 * fallback fails for any reason, the default manager's exception is rethrown. The two static
 * helpers first find the root of the presented set, then repeatedly find the certificate issued by
 * the one placed last.
 */
package com.ixtatia.mbfa.android.ui.common.web.certificate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ChainValidatingTrustManager implements X509TrustManager
{
    // Default TrustManager
    private final X509TrustManager delegate;

    // KeyStore that stores trust anchor certificate
    private final KeyStore keyStore;

    /**
     * @param keyStore Keystore which has the trust anchor certificate that is used for validating
     *                 server certificate chains rejected by the default trust manager.
     */
    public ChainValidatingTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException
    {
        this.keyStore = keyStore;

        // A factory initialised with a null store yields the platform's default trust managers.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init((KeyStore) null);
        // Precondition: the factory's first manager must be an X509TrustManager, otherwise this
        // cast throws.
        delegate = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {

    }

    /**
     * Checks the server chain with the default trust manager and, if that fails,
     * validates the reordered chain against the trust anchor certificate.
     *
     * @throws CertificateException the default trust manager's exception if validation fails
     */
    @Override
    public void checkServerTrusted(X509Certificate[] srcCerts, String authType) throws CertificateException
    {
        try
        {
            delegate.checkServerTrusted(srcCerts, authType);
        } catch (CertificateException original)
        {
            try
            {
                X509Certificate[] destCerts = new X509Certificate[srcCerts.length];
                List<X509Certificate> srcCertsList = Arrays.asList(srcCerts);
                // build the certificate path ordering
                int offset = srcCerts.length - 1;
                destCerts[offset] = findRootCertificate(srcCertsList);
                // srcCertsList is a fixed-size view that never shrinks, so in practice the loop
                // runs until offset reaches 0 or no issued certificate is found. An empty chain
                // gives a root index of -1; the resulting exception is caught and the original is
                // rethrown.
                while ((srcCertsList.size() > 0) && (offset > 0))
                {
                    X509Certificate cert = findSigningCertificate(destCerts[offset], srcCertsList);
                    if (cert != null)
                    {
                        destCerts[--offset] = cert;
                    } else
                    {
                        break;
                    }
                }

                // Validate certificate path
                CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                CertPath certPath = CertificateFactory.getInstance("X509").generateCertPath(Arrays.asList(destCerts));
                // Every trusted certificate entry in keyStore becomes a trust anchor. If the store
                // has none, this constructor throws, which also rethrows the original exception.
                PKIXParameters params = new PKIXParameters(keyStore);
                params.setRevocationEnabled(false);
                validator.validate(certPath, params);

            } catch (Exception s)
            {
                throw original;
            }
        }
    }

    // Returns the root certificate in certSet
    private static X509Certificate findRootCertificate(List<X509Certificate> certSet)
    {
        X509Certificate foundRoot = null;
        for (X509Certificate potentialRoot : certSet)
        {
            X509Certificate signer = null;
            for (X509Certificate cert : certSet)
            {
                Principal certSubject = cert.getSubjectDN();
                Principal rootSigner = potentialRoot.getIssuerDN();
                if (certSubject.equals(rootSigner))
                {
                    signer = cert;
                    break;
                }
            }
            if (signer == null || signer.equals(potentialRoot))
            {
                foundRoot = potentialRoot;
                break;
            }
        }
        return foundRoot;
    }

    // Returns the certificate signed by rootKey if it exists, otherwise, returns null
    private static X509Certificate findSigningCertificate(X509Certificate rootKey, List<X509Certificate> certSet)
    {
        X509Certificate foundCertificate = null;
        // Matching uses distinguished names only; signatures are checked later by PKIX validation.
        // The equals test keeps a self-signed root from being chosen as its own child.
        Principal rootKeyPrincipal = rootKey.getSubjectDN();
        for (X509Certificate cert : certSet)
        {
            Principal signingPrincipal = cert.getIssuerDN();
            if (signingPrincipal.equals(rootKeyPrincipal) && !cert.equals(rootKey))
            {
                foundCertificate = cert;
                break;
            }
        }
        return foundCertificate;
    }

}
