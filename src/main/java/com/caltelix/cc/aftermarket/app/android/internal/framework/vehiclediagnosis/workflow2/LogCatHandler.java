/*
 * Captures logcat lines for one log tag into a text file in the public downloads directory on a
 * background thread. start first judges from the file whether another capture is already writing
 * to it, and if not spawns a thread that runs logcat and appends each line. The running flag gates
 * both start and the capture loop: the loop reads only while it is false.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogCatHandler {

    static final Logger logger = LoggerFactory.getLogger("carla-fw-power------");

    private static final Object fileName = "mbfa.txt";
    final AtomicBoolean running = new AtomicBoolean();
    final File logFile = defaultLogFile();

    /**
     * Returns true only when a capture thread was started, not when logcat itself succeeded;
     * synchronized, so concurrent calls take turns through the 100 ms probe.
     */
    public synchronized boolean start() {
        boolean params = false;

        File logFile = defaultLogFile();
        // getAndSet(false) lets start proceed only when running was false and leaves it false,
        // which is the value that keeps the capture loop reading.
        if (!running.getAndSet(false)) {
            if (logFile.exists()) {
                long len = logFile.length();
                logger.info("LogCatHandler#start: check logcat into " + logFile.getAbsolutePath()
                        +" is running");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignore) {
                    // ignore
                }
                // log file is still growing
                if ((logFile.length() - len) > 0) {
                    return params;
                }
                long delta = System.currentTimeMillis() - logFile.lastModified();
                // Example: a file last modified 400 ms ago gives delta 400, below 1000, so start
                // returns false; an unchanged file last touched 5000 ms ago lets capture begin.
                if (delta < 1000) {
                    // detected existing running process writing into log file
                    return params;
                }
            }
            Thread capturing = new Thread() {
                @Override
                public void run() {
                    try {
                        // The filter selects the tag string equal to this class's logger name, at
                        // Info level and above, in threadtime format.
                        Process process =
                                Runtime.getRuntime()
                                        .exec("logcat -v threadtime -s carla-fw-power------:I");
                        InputStream fIn = process.getInputStream();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));

                        String nextLine;
                        try {
                            // Reads until logcat closes its output or running becomes true; each
                            // line opens the file in append mode, writes and closes it, so every
                            // line reaches the file before the next one is read.
                            while (running.get() == false && (nextLine = reader.readLine()) != null) {
                                FileOutputStream captureStream =
                                        new FileOutputStream(logFile, true);
                                byte[] nextBytes = nextLine.getBytes();
                                // One extra byte holds the newline: a 30-byte line becomes a
                                // 31-byte write.
                                byte[] readBytes = new byte[nextBytes.length + 1];
                                System.arraycopy(nextBytes, 0, readBytes, 0, nextBytes.length);
                                readBytes[nextBytes.length] = '\n';
                                captureStream.write(readBytes);
                                captureStream.close();
                            }
                        } catch (IOException ex) {
                            logger.info("LogCatHandler#start: exec 'logcat -v threadtime -s carla-fw-power------:I' failed", ex);
                        }

                        reader.close();
                        // Runs after the read loop ends, including after a read IOException; an
                        // IOException from exec skips both steps.
                        process.destroy();
                    } catch (IOException e) {
                        logger.info("LogCatHandler#start: exec 'logcat -v threadtime -s carla-fw-power------:I' failed", e);
                    }
                }

            };
            capturing.start();
            params = true;
        }
        return params;
    }

    /**
     * @return the log file in the public downloads directory.
     */
    private static File defaultLogFile() {
        // Resolved afresh on each call, so start and the field both point at the same path.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName);
    }

}
