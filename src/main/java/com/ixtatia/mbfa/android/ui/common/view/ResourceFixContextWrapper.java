/*
 * Context wrapper whose Resources retry a failed string format. When formatting throws
 * IllegalFormatConversionException, the conversion that failed is rewritten to %s and the text is
 * formatted again. needsResourceFix tells callers when to use the wrapper.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ixtatia.mbfa.android.application.DeviceEnvironment;

import java.util.IllegalFormatConversionException;

final class ResourceFixContextWrapper
    extends ContextWrapper {
    private Resources fixedResources;

    public ResourceFixContextWrapper(Context base) {
        super(base);
    }

    public static boolean needsResourceFix() {
        // True only for devices reported as samsung on API levels 21 or 22.
        return (DeviceEnvironment.isManufacturer("samsung")) && ((Build.VERSION.SDK_INT >= 21) && (Build.VERSION.SDK_INT <= 22));
    }

    public final Resources getResources() {
        Resources localResources = super.getResources();
        // Built on the first call and reused afterwards, on the base resources' assets, metrics
        // and configuration.
        if (fixedResources == null) {
            fixedResources = new Resources(localResources.getAssets(), localResources.getDisplayMetrics(), localResources.getConfiguration()) {
                @NonNull
                public final String getString(int id, Object... formatArgs) throws Resources.NotFoundException {
                    try {
                        return super.getString(id, formatArgs);
                    } catch (IllegalFormatConversionException e) {
                        Object[] args = new Object[] {"IllegalFormatConversionException Fixed!", e};
                        // Example: "%d items" given a String fails on conversion d, so "%d"
                        // becomes "%s" and the text is formatted again in the configuration's
                        // locale.
                        return String.format(getConfiguration().locale, super.getString(id).replaceAll("%" + e.getConversion(), "%s"), formatArgs);
                    }
                }
            };
        }
        return fixedResources;
    }
}
