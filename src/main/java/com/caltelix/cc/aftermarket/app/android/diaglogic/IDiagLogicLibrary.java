package com.caltelix.cc.aftermarket.app.android.diaglogic;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * The native diagnosis logic library of the OBD adapter (JNA). The messages it returns are the protobuf encoded
 * {@code Values} messages.
 */
public interface IDiagLogicLibrary extends Library {

    String LIBRARY_NAME = "diaglogic";
    IDiagLogicLibrary INSTANCE = (IDiagLogicLibrary) Native.loadLibrary(LIBRARY_NAME, IDiagLogicLibrary.class);

    /** Sets the configuration of the diagnosis: its properties as key/value pairs. */
    void diaglogicConfigure(AttributeStructureList.ByReference attributes);

    /** Starts the cycle anew. */
    void reset();

    /** Writes the encoded DiagPreview into the buffer; returns its length, or -1 if the buffer is too small. */
    int diaglogicGetPreview(byte[] buffer, int size);

    /** Runs a cycle step and writes the encoded VehicleStatus into the buffer; returns its length or -1. */
    int diaglogicRunCycleStep(String actionToken, byte[] buffer, int size);

    /** Returns 1 if the last step is to be repeated, else 0. */
    int diaglogicRequestRepeatCycleStep();

    /** One configuration property. */
    class AttributeStructure extends Structure {
        public String key;
        public String value;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList("key", "value");
        }

        /** The first of an array of properties. */
        public static class ByReference extends AttributeStructure implements Structure.ByReference {
        }
    }

    /** The configuration properties, as an array of {@link AttributeStructure}s. */
    class AttributeStructureList extends Structure {
        public int count;
        public AttributeStructure.ByReference attributes;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList("count", "attributes");
        }

        /** Passed by reference. */
        public static class ByReference extends AttributeStructureList implements Structure.ByReference {
        }
    }
}
