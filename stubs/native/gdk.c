/*
 * Stand-in for libgdk of the OBD adapter device (JNA, IHwDeviceLibrary): connects to the adapter whose id it is
 * given, if that adapter is in range (listed in the vehicles file, see standin.h) and the session master key that
 * the app's provider loads for it matches the adapter's pass key; reports each change of the connection state.
 */
#include <string.h>
#include "standin.h"

typedef const char *(*smk_provider_t)(const char *adapter, const char *passkey);

void registerStateListenerCallback(reason_listener_t callback) {
    sm_set_listener(callback);
}

int start(const char *adapter, smk_provider_t smk_provider) {
    vehicle_t vehicle;
    char expected[17];
    const char *smk;
    if (adapter == NULL || adapter[0] == '\0') {
        sm_set_state(R_NAME_NOT_FOUND, QOS_STOPPED);
    } else if (!common_find_vehicle(adapter, &vehicle)) {
        sm_set_state(R_NOT_CONNECTABLE, QOS_STOPPED);
    } else {
        smk = smk_provider(adapter, vehicle.passkey);
        common_session_key(vehicle.adapter, vehicle.passkey, expected);
        if (smk == NULL || strcmp(smk, expected) != 0) {
            sm_set_state(R_SMK_NOT_AVAILABLE, QOS_STOPPED);
        } else {
            common_set_connected(&vehicle);
            sm_set_state(R_STARTED, QOS_GOOD);
        }
    }
    return sm_reason();
}

void stop(void) {
    common_set_connected(NULL);
    sm_set_state(R_STOPPED, QOS_STOPPED);
}

int getReasonOrdinal(void) {
    return sm_reason();
}

int getQosStateOrdinal(void) {
    return sm_qos();
}
