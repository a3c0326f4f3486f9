package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Looks up the app's resources by their names.
 */
public final class ResourceUtils {

    /** The resource types that the app looks up by name. */
    public enum ResourceType {
        STRING
    }

    private ResourceUtils() {
    }

    /** @return the id of the resource of the given type and name, 0 if there is none */
    public static int getResourceId(Context context, ResourceType type, String name) {
        return getIdentifier(context, type.name().toLowerCase(Locale.US), name);
    }

    /** @return the id of the resource of the given type name ("string", ...) and name, 0 if there is none */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** @return the value of the resource of the given type and name */
    public static String getResourceValue(Context context, ResourceType type, String name) {
        return context.getString(getResourceId(context, type, name));
    }
}
