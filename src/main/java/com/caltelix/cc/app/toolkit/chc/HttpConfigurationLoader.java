/*
 * Builds an HttpConfiguration from Android string-array resources looked up through
 * ChcResourceIds. TLS versions and cipher suites are set only when their array is non-empty and
 * are otherwise left null. Certificate pins are always set, and become an empty list when none are
 * configured.
 */
package com.caltelix.cc.app.toolkit.chc;

import android.annotation.TargetApi;
import android.content.Context;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.chc.domain.CertificatePinVO;
import com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent.ChcResourceIds;

import java.util.ArrayList;
import java.util.List;

public class HttpConfigurationLoader implements AppComponentProvider {

    private final Context context;

    public HttpConfigurationLoader(Context context) {
        this.context = context;
    }

    @TargetApi(9)
    @Override
    public AppComponentConfiguration createConfiguration() throws ConfigurationException {
        HttpConfiguration configuration = new HttpConfiguration();
        String[] tlsVersions = context.getResources().getStringArray(ChcResourceIds.chc_tlsVersions);
        if (tlsVersions != null && tlsVersions.length > 0) {
            configuration.setTlsVersions(tlsVersions);
        }
        String[] cipherSuites = context.getResources().getStringArray(ChcResourceIds.chc_cipherSuites);
        if (cipherSuites != null && cipherSuites.length > 0) {
            configuration.setCipherSuites(cipherSuites);
        }
        String[] certificatePins = context.getResources().getStringArray(ChcResourceIds.chc_certificatePins);
        if (certificatePins != null && certificatePins.length > 0) {
            List<CertificatePinVO> pins = new ArrayList<CertificatePinVO>();
            for (String certificatePin : certificatePins) {
                // Each entry must be "host,pin" with exactly one comma. An entry with no comma or
                // with two commas throws ConfigurationException, and no configuration is returned.
                // A trailing comma, as in "host,", also fails because split drops the empty last
                // part. No trimming is done, so "host, pin" keeps the leading space in the pin.
                String[] split = certificatePin.split(",");
                if (split.length != 2) {
                    throw new ConfigurationException("certificatePin entry '" + certificatePin + "' is not valid", null);
                }
                pins.add(new CertificatePinVO(split[0], split[1]));
            }
            configuration.setCertificatePins(pins);
        } else {
            configuration.setCertificatePins(new ArrayList<CertificatePinVO>());
        }
        return configuration;
    }

}
