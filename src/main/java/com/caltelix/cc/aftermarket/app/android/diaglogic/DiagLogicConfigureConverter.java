/*
 * Builds the native configuration list from a property map. The count is the map size, and each
 * entry becomes one key/value structure in a single contiguous native array that the list points
 * to; the result is what diaglogicConfigure takes.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic;

import com.sun.jna.Structure;

import java.util.Map;

/**
 * Converts the diagnosis configuration into the attribute list that the native diagnosis logic reads.
 */
public final class DiagLogicConfigureConverter {

    /**
     * Static helper only, so it has no instances.
     */
    private DiagLogicConfigureConverter() {
    }

    public static IDiagLogicLibrary.AttributeStructureList.ByReference toStructureList(final Map<String, Object> properties) {
        final IDiagLogicLibrary.AttributeStructureList.ByReference list = new IDiagLogicLibrary.AttributeStructureList.ByReference();
        list.count = properties.size();
        // An empty map leaves attributes null, so the native side gets a count of 0 and a null
        // pointer.
        if (!properties.isEmpty()) {
            list.attributes = new IDiagLogicLibrary.AttributeStructure.ByReference();
            // toArray allocates native memory for all entries in one block and reuses this
            // structure as element 0, so the list's single pointer reaches every entry.
            final Structure[] attributes = list.attributes.toArray(properties.size());
            int i = 0;
            for (Map.Entry<String, Object> property : properties.entrySet()) {
                final IDiagLogicLibrary.AttributeStructure attribute = (IDiagLogicLibrary.AttributeStructure) attributes[i++];
                attribute.key = property.getKey();
                // A null value becomes the text "null".
                attribute.value = String.valueOf(property.getValue());
                // write copies the Java fields into native memory; without it the native side
                // would read unset fields.
                attribute.write();
            }
        }
        return list;
    }
}
