/*
 * Stand-in for libcommon of the OBD adapter device: the device's directories, the vehicles its adapters are
 * plugged into (see standin.h), the session key derivation and the adapter connected now.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "standin.h"

static char runtime_directory[1024];
static vehicle_t connected;
static int is_connected;

void common_set_directories(const char *runtime_dir, const char *install_dir) {
    (void) install_dir;
    snprintf(runtime_directory, sizeof runtime_directory, "%s", runtime_dir);
}

/* The optional fields after the battery voltage: an error code, ignition=, fuel= and reserve=. */
static void read_optional_fields(char *fields, vehicle_t *vehicle) {
    char *rest;
    char *field;
    vehicle->fault[0] = '\0';
    vehicle->ignition = 1;
    vehicle->fuel = -1;
    vehicle->reserve = 0;
    for (field = strtok_r(fields, " \t\r\n", &rest); field != NULL; field = strtok_r(NULL, " \t\r\n", &rest)) {
        if (strncmp(field, "ignition=", 9) == 0) {
            vehicle->ignition = strcmp(field + 9, "off") != 0;
        } else if (strncmp(field, "fuel=", 5) == 0) {
            vehicle->fuel = atof(field + 5);
        } else if (strncmp(field, "reserve=", 8) == 0) {
            vehicle->reserve = strcmp(field + 8, "on") == 0;
        } else {
            snprintf(vehicle->fault, sizeof vehicle->fault, "%s", field);
        }
    }
}

int common_find_vehicle(const char *adapter, vehicle_t *vehicle) {
    char path[1100];
    char line[256];
    int end;
    int found = 0;
    FILE *file;
    snprintf(path, sizeof path, "%s/vehicles", runtime_directory);
    file = fopen(path, "r");
    if (file == NULL || adapter == NULL) {
        if (file != NULL) fclose(file);
        return 0;
    }
    while (!found && fgets(line, sizeof line, file) != NULL) {
        if (sscanf(line, "%63s %63s %31s %ld %lf%n", vehicle->adapter, vehicle->passkey, vehicle->vin,
                   &vehicle->mileage, &vehicle->voltage, &end) == 5) {
            found = strcmp(vehicle->adapter, adapter) == 0;
            read_optional_fields(line + end, vehicle);
        }
    }
    fclose(file);
    return found;
}

/* The session master key of an adapter: FNV-1a (64 bit) of "<adapter id>:<pass key>", as 16 hex digits. */
void common_session_key(const char *adapter, const char *passkey, char out[17]) {
    unsigned long long hash = 14695981039346656037ULL;
    const char *parts[3];
    int i;
    parts[0] = adapter;
    parts[1] = ":";
    parts[2] = passkey;
    for (i = 0; i < 3; i++) {
        const unsigned char *c;
        for (c = (const unsigned char *) parts[i]; *c; c++) {
            hash ^= *c;
            hash *= 1099511628211ULL;
        }
    }
    snprintf(out, 17, "%016llx", hash);
}

void common_set_connected(const vehicle_t *vehicle) {
    is_connected = vehicle != NULL;
    if (vehicle != NULL) {
        connected = *vehicle;
    }
}

const vehicle_t *common_connected(void) {
    return is_connected ? &connected : NULL;
}
