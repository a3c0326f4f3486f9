/*
 * Stand-in for the diagnosis logic library of the OBD adapter device (JNA, IDiagLogicLibrary). A diagnosis cycle
 * has two steps: READ_VIN reads the VIN of the vehicle behind the connected adapter, READ_VALUES its mileage,
 * battery voltage, ignition state, fuel volume and reserve state, with the adapter's fault code if the vehicles file
 * names one; each step reads the vehicles file as it is then. When the cycle is completed the preview tells the
 * app to wait the configured diagnosisUpdateDelayMillis; the app's next run of its diagnosis starts the next cycle.
 * Previews and vehicle statuses are answered as protobuf encoded Values messages.
 * In the setup wizard's "active" mode (configuration "mode") the cycle after READ_VIN asks the app for its
 * actions: CONFIG_DOWNLOAD_UI_ACTION (the app writes the adapter configuration; the step reads the values),
 * IGNITION_OFF_UI_ACTION and ENDSTATE; a vehicle whose VIN is not a Mercedes-Benz one (its manufacturer code)
 * gets VEHICLE_NOT_SUPPORTED_UI_ACTION instead, which ends the cycle. In the "silent" mode of the app's cyclic
 * diagnosis the adapter of a Mercedes-Benz vehicle needs no active setup: the cycle after READ_VIN asks the app for
 * NOTIFICATION_ACTIVE_SETUP_DISPOSE_UI_ACTION, whose step reads the values.
 */
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "standin.h"

typedef struct { const char *key; const char *value; } attribute_t;
typedef struct { int count; attribute_t *attributes; } attribute_list_t;
typedef struct { unsigned char data[4096]; int length; } buffer_t;

/* 0 READ_VIN, 1 READ_VALUES, 2 completed; active mode: 3 CONFIG_DOWNLOAD, 4 IGNITION_OFF, 5 ENDSTATE, 6 not supported;
   silent mode: 7 NOTIFICATION_ACTIVE_SETUP_DISPOSE */
static int step;
static int active;
static int last_failed;
static const char *const step_names[] = { "READ_VIN", "READ_VALUES", "", "CONFIG_DOWNLOAD_UI_ACTION",
    "IGNITION_OFF_UI_ACTION", "ENDSTATE", "VEHICLE_NOT_SUPPORTED_UI_ACTION",
    "NOTIFICATION_ACTIVE_SETUP_DISPOSE_UI_ACTION" };
static const char *const manufacturers[] = { "WDB", "WDC", "WDD", "WDF", "W1K", "W1N", "W1V", "4JG", "55S" };

static int supported(const char *vin) {
    size_t i;
    for (i = 0; i < sizeof manufacturers / sizeof manufacturers[0]; i++) {
        if (strncmp(vin, manufacturers[i], 3) == 0) return 1;
    }
    return 0;
}
static long long next_cycle_at;  /* ms */
static long long cycle_interval = 10000;

static long long now_ms(void) {
    struct timespec now;
    clock_gettime(CLOCK_REALTIME, &now);
    return (long long) now.tv_sec * 1000 + now.tv_nsec / 1000000;
}

static void put_byte(buffer_t *b, unsigned char c) {
    if (b->length < (int) sizeof b->data) b->data[b->length++] = c;
}

static void put_varint(buffer_t *b, unsigned long long v) {
    while (v >= 0x80) { put_byte(b, (unsigned char) (v | 0x80)); v >>= 7; }
    put_byte(b, (unsigned char) v);
}

static void put_bytes(buffer_t *b, int field, const void *bytes, int length) {
    int i;
    put_varint(b, (unsigned long long) (field << 3 | 2));
    put_varint(b, (unsigned long long) length);
    for (i = 0; i < length; i++) put_byte(b, ((const unsigned char *) bytes)[i]);
}

static void put_string(buffer_t *b, int field, const char *text) {
    put_bytes(b, field, text, (int) strlen(text));
}

static void put_number(buffer_t *b, int field, unsigned long long v) {
    put_varint(b, (unsigned long long) (field << 3));
    put_varint(b, v);
}

/* A MeasuredItem: dataId, unit and a Value of type BOOLEAN (1), DOUBLE (2), LONG (3) or STRING (4). */
static void put_item(buffer_t *status, const char *id, const char *unit, int type, long long number, double real,
                     const char *text) {
    buffer_t value = {{0}, 0};
    buffer_t item = {{0}, 0};
    unsigned long long bits;
    int i;
    put_number(&value, 1, (unsigned long long) type);
    if (type == 1) put_number(&value, 2, (unsigned long long) number);
    if (type == 2) {
        memcpy(&bits, &real, sizeof bits);
        put_varint(&value, 3 << 3 | 1);
        for (i = 0; i < 8; i++) put_byte(&value, (unsigned char) (bits >> (8 * i)));
    }
    if (type == 3) put_number(&value, 4, (unsigned long long) number);
    if (type == 4) put_string(&value, 5, text);
    put_string(&item, 1, id);
    put_string(&item, 2, unit);
    put_bytes(&item, 3, value.data, value.length);
    put_bytes(status, 6, item.data, item.length);
}

static int answer(const buffer_t *message, unsigned char *out, int size) {
    if (message->length > size) return -1;
    memcpy(out, message->data, (size_t) message->length);
    return message->length;
}

void diaglogicConfigure(const attribute_list_t *list) {
    int i;
    for (i = 0; list != NULL && i < list->count; i++) {
        if (strcmp(list->attributes[i].key, "diagnosisUpdateDelayMillis") == 0) {
            cycle_interval = atoll(list->attributes[i].value);
        }
        if (strcmp(list->attributes[i].key, "mode") == 0) {
            active = strcmp(list->attributes[i].value, "active") == 0;
        }
    }
    /* the app configures the logic at each run of its diagnosis: after a completed cycle that run is the one that its
       alarm started once the delay was over, so the next cycle is due */
    if (step == 2) step = 0;
}

void reset(void) {
    step = 0;
    last_failed = 0;
    next_cycle_at = 0;
}

int diaglogicGetPreview(unsigned char *out, int size) {
    buffer_t preview = {{0}, 0};
    long long remaining = next_cycle_at - now_ms();
    if (step == 2 && remaining <= 0) step = 0;
    if (step == 2) put_number(&preview, 1, (unsigned long long) remaining);
    put_number(&preview, 2, step == 2);
    put_string(&preview, 3, step_names[step]);
    put_number(&preview, 4, 1);
    return answer(&preview, out, size);
}

int diaglogicRunCycleStep(const char *preset_vin, unsigned char *out, int size) {
    buffer_t status = {{0}, 0};
    const vehicle_t *connected = common_connected();
    vehicle_t vehicle;
    (void) preset_vin;
    last_failed = connected == NULL || sm_reason() != R_STARTED;
    /* the vehicle as the vehicles file has it now; an adapter no longer in it is out of range and loses its link */
    if (!last_failed && !common_find_vehicle(connected->adapter, &vehicle)) {
        common_set_connected(NULL);
        sm_set_state(R_DEVICE_DISAPPEARED, QOS_STOPPED);
        last_failed = 1;
    }
    if (last_failed) {
        put_string(&status, 3, "CC000606");
        put_string(&status, 4, "no adapter connected");
    } else if (step == 0) {
        put_string(&status, 1, vehicle.vin);
        put_item(&status, "vin", "", 4, 0, 0, vehicle.vin);
        step = !supported(vehicle.vin) ? (active ? 6 : 1) : active ? 3 : 7;
    } else if (step == 1 || step == 3 || step == 7) {
        put_string(&status, 1, vehicle.vin);
        put_item(&status, "mileage", "km", 3, vehicle.mileage, 0, "");
        put_item(&status, "batteryVoltage", "V", 2, 0, vehicle.voltage, "");
        put_item(&status, "ignitionStateBoolean", "", 1, vehicle.ignition, 0, "");
        if (vehicle.fuel >= 0) put_item(&status, "fuelVolume", "l", 2, 0, vehicle.fuel, "");
        put_item(&status, "fuelLevelMin", "", 1, vehicle.reserve, 0, "");
        if (vehicle.fault[0] != '\0') {
            put_string(&status, 3, vehicle.fault);
            put_string(&status, 4, "adapter fault");
        }
        step = step == 3 ? 4 : 2;
    } else if (step >= 4) {
        put_string(&status, 1, vehicle.vin);
        step = step == 4 ? 5 : 2;
    }
    if (step == 2) next_cycle_at = now_ms() + cycle_interval;
    return answer(&status, out, size);
}

int diaglogicRequestRepeatCycleStep(void) {
    return last_failed;
}
