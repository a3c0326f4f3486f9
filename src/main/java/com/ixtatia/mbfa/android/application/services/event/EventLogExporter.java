package com.ixtatia.mbfa.android.application.services.event;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Exports Event logs to file.
 */

public final class EventLogExporter {

    /**
     * Returns the path of the event log file
     */
    public static String getEventLogPath(Context context) {
        // Prefers the app-specific external "export" directory; when that is unavailable, the
        // shared external storage root is used.
        final File externalFilesDir = context.getExternalFilesDir("export");
        final String location;
        if (externalFilesDir != null) {
            externalFilesDir.mkdirs();
            location = externalFilesDir.getPath();
        } else {
            location = Environment.getExternalStorageDirectory().getPath();
        }
        // The file name is fixed, so each export replaces the previous log.
        return location + "/event_log.csv";
    }

    /**
     * Export event log to the disk
     *
     * @param events the corresponding event log - list of row strings
     * @return true if export was successful, false otherwise
     */
    static boolean exportEventLog(Context context, List<String> events) {
        BufferedWriter writer = null;
        try {
            // FileOutputStream truncates an existing file, and the writer uses the platform
            // default charset.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(getEventLogPath(context)))));
            for (String event : events) {
                writer.write(event);
                writer.write("\r\n");
            }
        } catch (Exception e) {
            // Any failure, including a null list, yields false; the writer is still closed in
            // finally.
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e1) { /* Do nothing */ }
        }
        return true;
    }

}
