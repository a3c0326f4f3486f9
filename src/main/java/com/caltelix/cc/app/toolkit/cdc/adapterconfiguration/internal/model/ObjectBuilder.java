/*
 * Copies the four identity fields (product, group, device and thing id) of a device descriptor
 * into a new instance of a chosen subclass.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

/**
 * Custom tiny object builder(copy) util class for copying model objects.
 */
public final class ObjectBuilder {

    private ObjectBuilder() {
    }

    public static <T extends AdapterConfigurationDeviceDescriptor> T build(Class<T> copyClass,
                                                                           AdapterConfigurationDeviceDescriptor toCopy) {
        Assert.assertNotEmpty(copyClass, "copyClass");
        Assert.assertNotEmpty(toCopy, "toCopy");
        AdapterConfigurationDeviceDescriptor copy;
        try {
            // Needs an accessible no-argument constructor; if reflection fails, the method returns
            // null instead of throwing. Subclass-only fields such as ReportRequest's status stay
            // unset.
            copy = copyClass.newInstance();
            copy.setProductID(toCopy.getProductID());
            copy.setGroupID(toCopy.getGroupID());
            copy.setDeviceID(toCopy.getDeviceID());
            copy.setThingID(toCopy.getThingID());
        } catch (InstantiationException | IllegalAccessException e) {
            copy = null;
        }
        // The cast holds because copy was created from copyClass.
        return (T) copy;
    }
}
