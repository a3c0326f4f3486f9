/*
 * Holds one shared Genson instance, with bean view conversion turned on, for JSON serialization
 * and deserialization.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.owlike.genson.Genson;

/**
 * JSON (de)serializer singleton.
 */
final class GensonHolder {
    public static final Genson GENSON = new Genson.Builder()
            .setWithBeanViewConverter(true)
            .create();
}
