/*
 * Reads a character stream to its end into one string, then closes it.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ReaderUtils {

    public static String readAll(final InputStreamReader reader) throws IOException {
        final BufferedReader r = new BufferedReader(reader);
        try {
            final StringBuilder res = new StringBuilder();
            while (true) {
                final String line = r.readLine();
                if (line != null) {
                    res.append(line);
                    // Every line, the last one included, ends with '\n', so "a\r\nb" reads back as
                    // "a\nb\n" and empty input gives "".
                    res.append('\n');
                } else {
                    break;
                }
            }
            return res.toString();
        } finally {
            r.close();
        }
    }

}
