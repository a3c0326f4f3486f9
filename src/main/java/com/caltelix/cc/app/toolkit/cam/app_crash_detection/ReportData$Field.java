/*
 * Names every standard entry of a crash report and pairs it with a string key, such as
 * phoneInfo.model, that places the entry under a section before the dot. ReportData uses these
 * constants as map keys, AppCrashDetectionConfiguration can list some of them as disabled, and
 * fromValue maps a key string back to its constant.
 */
package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

/**
 * The available default parameters for a crash report.
 * 
 * @see ReportData
 */
public enum ReportData$Field {

    /**
     * Keys share a prefix per section, for example the four operatingSystem entries;
     * applicationSettings, timestamp, logRows and customData have no section.
     */
    APPLICATION_INFO_APPLICATION_NAME("applicationInfo.applicationName"),
    APPLICATION_INFO_VERSION_CODE("applicationInfo.versionCode"),
    APPLICATION_INFO_VERSION_NAME("applicationInfo.versionName"),
    APPLICATION_SETTINGS("applicationSettings"),
    EXCEPTION_DETAILS_EXCEPTION("exceptionDetails.exception"),
    EXCEPTION_DETAILS_STACKTRACE("exceptionDetails.stacktrace"),
    HARDWARE_INFO_CPU_TYPE("hardwareInfo.cpuType"),
    HARDWARE_INFO_DISPLAY("hardwareInfo.display"),
    OPERATING_SYSTEM_BUILD_NUMBER("operatingSystem.buildNumber"),
    OPERATING_SYSTEM_KERNEL_VERSION("operatingSystem.kernelVersion"),
    OPERATING_SYSTEM_NAME("operatingSystem.name"),
    OPERATING_SYSTEM_VERSION("operatingSystem.version"),
    PHONE_INFO_BRAND("phoneInfo.brand"),
    PHONE_INFO_MODEL("phoneInfo.model"),
    PROCESS_INFO_APP_START_DATE("processInfo.appStartDate"),
    PROCESS_INFO_RUNNING_THREADS("processInfo.runningThreads"),
    PROCESS_INFO_USED_MEM("processInfo.usedMem"),
    SYSDUMP_AVAILABLE_MEM_SIZE("sysDump.availableMemSize"),
    SYSDUMP_REALTIME("sysDump.realTime"),
    SYSDUMP_TOTAL_MEM_SIZE("sysDump.totalMemSize"),
    SYSDUMP_UPTIME("sysDump.upTime"),
    SYSTEM_SETTINGS_ACCELEROMETER_ROTATION("systemSettings.accelerometerRotation"),
    SYSTEM_SETTINGS_ADB_ENABLED("systemSettings.adbEnabled"),
    SYSTEM_SETTINGS_AIRPLANE_MODE_ON("systemSettings.airplaneModeOn"),
    SYSTEM_SETTINGS_AIRPLANE_MODE_RADIOS("systemSettings.airplaneModeRadios"),
    SYSTEM_SETTINGS_BLUETOOTH_ON("systemSettings.bluetoothOn"),
    SYSTEM_SETTINGS_DATA_ROAMING("systemSettings.dataRoaming"),
    SYSTEM_SETTINGS_LOCATION_PROVIDERS_ALLOWED("systemSettings.locationProvidersAllowed"),
    SYSTEM_SETTINGS_STAY_ON_WHILE_PLUGGED_IN("systemSettings.stayOnWhilePluggedIn"),
    SYSTEM_SETTINGS_TRANSITION_ANIMATION_SCALE("systemSettings.transitionAnimationScale"),
    SYSTEM_SETTINGS_USB_MASS_STORAGE_ENABLED("systemSettings.usbMassStorageEnabled"),
    SYSTEM_SETTINGS_WIFI_ON("systemSettings.wifiOn"),
    SYSTEM_SETTINGS_WINDOW_ANIMATION_SCALE("systemSettings.windowAnimationScale"),
    TIMESTAMP("timestamp"),
    LOG_ROWS("logRows"),
    CUSTOM_DATA("customData");

    /**
     * Set once by the constructor; every constant has a distinct key, so fromValue can find at
     * most one match.
     */
    private String value = null;

    private ReportData$Field(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Compares while ignoring case, so "PHONEINFO.MODEL" gives PHONE_INFO_MODEL; a null or unknown
     * key returns null instead of throwing, unlike valueOf, which matches constant names rather
     * than keys.
     */
    public static ReportData$Field fromValue(String value) {
        ReportData$Field[] values = ReportData$Field.values();

        ReportData$Field field = null;
        if (value != null) {
            for (ReportData$Field f : values) {
                if (value.equalsIgnoreCase(f.value)) {
                    field = f;
                    break;
                }
            }
        }

        return field;
    }
}
