/*
 * Stand-in for libstatemachine of the OBD adapter device: the state of the connection to the adapter (its
 * IStateListener.Reason and QosState) and the listener that hears of each change of the reason.
 */
#include "standin.h"

static int reason = R_STOPPED;
static int qos = QOS_STOPPED;
static reason_listener_t listener;

void sm_set_listener(reason_listener_t new_listener) {
    listener = new_listener;
}

void sm_set_state(int new_reason, int new_qos) {
    int changed = new_reason != reason;
    reason = new_reason;
    qos = new_qos;
    if (changed && listener != 0) {
        listener(reason);
    }
}

int sm_reason(void) {
    return reason;
}

int sm_qos(void) {
    return qos;
}
