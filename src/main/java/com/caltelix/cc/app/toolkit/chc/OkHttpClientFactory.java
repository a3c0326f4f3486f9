/*
 * Turns an HttpConfiguration into OkHttpClient settings. Version and cipher names are mapped to
 * OkHttp enums. Then a single ConnectionSpec based on MODERN_TLS replaces the client's connection
 * specs, and a CertificatePinner is set when pins exist. createClient applies this to a new client
 * and configure applies it to a given one; both return that client.
 */
package com.caltelix.cc.app.toolkit.chc;

import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.CipherSuite;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.TlsVersion;
import com.caltelix.cc.app.toolkit.chc.domain.CertificatePinVO;

import java.util.Collections;
import java.util.List;

public final class OkHttpClientFactory {

    private OkHttpClientFactory() {

    }

    /**
     * Null input gives null, so applySpecs keeps the MODERN_TLS versions; otherwise each name is
     * mapped in order through forJavaName.
     */
    private static TlsVersion[] toTlsVersions(String[] tlsVersions) {
        TlsVersion[] result = null;
        if (tlsVersions != null) {
            result = new TlsVersion[tlsVersions.length];
            for (int i = 0; i < tlsVersions.length; i++) {
                result[i] = TlsVersion.forJavaName(tlsVersions[i]);
            }
        }
        return result;
    }

    private static CipherSuite[] toCipherSuites(String[] cipherSuites) {
        CipherSuite[] result = null;
        if (cipherSuites != null) {
            result = new CipherSuite[cipherSuites.length];
            for (int i = 0; i < cipherSuites.length; i++) {
                result[i] = CipherSuite.forJavaName(cipherSuites[i]);
            }
        }
        return result;
    }

    private static OkHttpClient applySpecs(OkHttpClient client, TlsVersion[] tlsVersions, CipherSuite[] cipherSuites, List<CertificatePinVO> certificatePins) {
        // Starting from MODERN_TLS means any setting passed as null keeps that spec's own value.
        ConnectionSpec.Builder connectionSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        if (tlsVersions != null) {
            connectionSpecBuilder.tlsVersions(tlsVersions);
        }
        if (cipherSuites != null) {
            connectionSpecBuilder.cipherSuites(cipherSuites);
        }
        // Replaces the client's connection specs rather than adding to them, so this single spec
        // is the only one used.
        client.setConnectionSpecs(Collections.singletonList(connectionSpecBuilder.build()));

        // A null or empty pin list leaves the client's existing certificate pinner untouched.
        if (certificatePins != null && certificatePins.size() > 0) {
            CertificatePinner.Builder builder = new CertificatePinner.Builder();
            for (CertificatePinVO certificatePin : certificatePins) {
                builder.add(certificatePin.getHostName(), certificatePin.getPin());
            }
            client.setCertificatePinner(builder.build());
        }
        return client;
    }

    public static OkHttpClient configure(OkHttpClient client, HttpConfiguration configuration) {
        return applySpecs(client, toTlsVersions(configuration.getTlsVersions()), toCipherSuites(configuration.getCipherSuites()), configuration.getCertificatePins());
    }

    public static OkHttpClient createClient(HttpConfiguration configuration) {
        return applySpecs(new OkHttpClient(), toTlsVersions(configuration.getTlsVersions()), toCipherSuites(configuration.getCipherSuites()), configuration.getCertificatePins());
    }

}
