/*
 * Stand-in for libtsivehicleinterface of the OBD adapter device (JNA, IVehicleInterfaceLibrary): writes the
 * configuration to the connected adapter block by block, reporting the progress, and reports when it is done:
 * id 0 and "OK", or id 1 when no adapter is connected.
 */
#include <stdio.h>
#include "standin.h"

typedef void (*progress_t)(int total, int current);
typedef void (*finished_t)(int id, const char *text);

void configure(const unsigned char *bytes, int size, progress_t progress, finished_t finished) {
    int written;
    (void) bytes;
    if (common_connected() == NULL) {
        finished(1, "no adapter connected");
        return;
    }
    for (written = 0; written < size;) {
        written += size - written < 1024 ? size - written : 1024;
        progress(size, written);
    }
    finished(0, "OK");
}
