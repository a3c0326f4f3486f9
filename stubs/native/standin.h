/*
 * Stand-in for the native libraries of the OBD adapter device (the gdk, its state machine, the whisper/diaglogic
 * diagnosis logic and the vehicle interface): they are not rebuilt here. These small C libraries answer the
 * functions that the Java code calls. The shared state of the stand-in device lives in libcommon and
 * libstatemachine.
 *
 * The vehicles that the stand-in adapters are plugged into are listed in the file "vehicles" of the runtime
 * directory that WhisperAPI.initWhisperDirectories names, one line per adapter in range:
 *     <adapter id> <pass key> <VIN> <mileage in km> <battery voltage in V> [<error code>] [ignition=on|off]
 *     [fuel=<fuel volume in l>] [reserve=on|off]
 * An error code (an adapter fault such as CC001221, CAN bus off) is reported with the values that the adapter reads.
 * The ignition is on and the reserve off unless the line says otherwise; a vehicle without fuel= reports no fuel
 * volume. The file is read anew at each connection and each diagnosis cycle: an adapter no longer in it is out of
 * range, and the adapter that is connected loses its connection.
 */
#ifndef STANDIN_H
#define STANDIN_H

typedef struct {
    char adapter[64];
    char passkey[64];
    char vin[32];
    long mileage;
    double voltage;
    char fault[16];
    int ignition;
    double fuel;  /* l, < 0 when not reported */
    int reserve;
} vehicle_t;

/* libcommon */
void common_set_directories(const char *runtime_dir, const char *install_dir);
int common_find_vehicle(const char *adapter, vehicle_t *vehicle);
void common_session_key(const char *adapter, const char *passkey, char out[17]);
void common_set_connected(const vehicle_t *vehicle);
const vehicle_t *common_connected(void);

/* libstatemachine: IStateListener.Reason and QosState ordinals */
enum { R_STOPPED, R_STARTED, R_NAME_NOT_FOUND, R_NO_PING, R_WRONG_PARTMU_VERSION, R_BT_NOT_AKTIVE,
       R_DEVICE_DISAPPEARED, R_DEVICE_NO_SPP, R_NOT_CONNECTABLE, R_ILLEGAL_STATE_BT_DISCOVERY,
       R_CONNECT_TIMEOUT, R_SMK_NOT_AVAILABLE, R_BUS_ERROR_35 };
enum { QOS_STOPPED, QOS_GOOD, QOS_WEAK, QOS_BAD };
typedef void (*reason_listener_t)(int reason);
void sm_set_listener(reason_listener_t listener);
void sm_set_state(int reason, int qos);
int sm_reason(void);
int sm_qos(void);

#endif
