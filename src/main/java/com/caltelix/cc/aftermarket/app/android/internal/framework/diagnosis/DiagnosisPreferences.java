/*
 * Pairs a SettingsStore with the two string-resource ids it uses as keys. One key holds the
 * deployment flag and the other the deployed version, which ParameterizationHelper compares
 * against the package version code.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.StringIds;
import com.caltelix.cc.aftermarket.app.android.framework.util.SettingsStore;

import org.apache.commons.lang3.Validate;

public final class DiagnosisPreferences {

    public final static int DEPLOYED_KEY = StringIds.prefkey_diagnosis_parameterization_deployed;
    public final static int DEPLOYMENT_VERSION_KEY = StringIds.prefkey_diagnosis_parameterization_deployment_version;

    public final SettingsStore fileUtil;

    public DiagnosisPreferences(final SettingsStore fileUtil) {
        this.fileUtil = Validate.notNull(fileUtil);
    }
}
