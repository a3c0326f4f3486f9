/*
 * Mutable holder for the TLS settings that OkHttpClientFactory reads: cipher suite names, TLS
 * version names and certificate pins. The no-argument constructor leaves all three null, and the
 * factory treats null as keeping its own defaults.
 */
package com.caltelix.cc.app.toolkit.chc;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.chc.domain.CertificatePinVO;

import java.util.List;

public class HttpConfiguration implements AppComponentConfiguration {

    private String[] cipherSuites;
    private List<CertificatePinVO> certificatePins;
    private String[] tlsVersions;

    /**
     * The third argument fills tlsVersions. The arrays and the list are kept by reference, not
     * copied.
     */
    public HttpConfiguration(String[] cipherSuites, List<CertificatePinVO> certificatePins, String[] tlsMode) {
        this.cipherSuites = cipherSuites;
        this.certificatePins = certificatePins;
        this.tlsVersions = tlsMode;
    }

    public HttpConfiguration() {
    }

    public String[] getCipherSuites() {
        return cipherSuites;
    }

    public void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public List<CertificatePinVO> getCertificatePins() {
        return certificatePins;
    }

    public void setCertificatePins(List<CertificatePinVO> certificatePins) {
        this.certificatePins = certificatePins;
    }

    public String[] getTlsVersions() {
        return tlsVersions;
    }

    public void setTlsVersions(String[] tlsVersions) {
        this.tlsVersions = tlsVersions;
    }

}
