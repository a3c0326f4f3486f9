package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.content.Context;

/**
 * Encrypts the framework's files and file names with a key bound to this device.
 */
public final class Encryptor extends Crypto {

    public Encryptor(final Context context) {
        super(AndroidIds.getAndroidId(context).getBytes(), context.getPackageName().toCharArray());
    }
}
