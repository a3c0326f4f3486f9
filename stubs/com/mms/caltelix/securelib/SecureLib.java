// Stand-in for the proprietary SecureLib key setup: remembers that it was initialised and refuses a second call.
package com.mms.caltelix.securelib;

import android.content.Context;

import com.mms.caltelix.securelib.exceptions.AlreadyInitializedException;

public final class SecureLib {
    private static boolean initialized;

    private SecureLib() {
    }

    public static synchronized void initialize(Context context, String user, char[] password, byte[] salt) {
        if (initialized) {
            throw new AlreadyInitializedException();
        }
        initialized = true;
    }
}
