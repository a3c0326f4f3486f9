/*
 * Holds a protobuf-lite message with three string fields and one enum flag, and converts it to and
 * from the wire format. The stream constructor reads tags into the fields and sets presence bits
 * in bitField0_, and isInitialized requires the trouble code and flag bits. writeTo and
 * getSerializedSize emit only present fields in field-number order, followed by the kept unknown
 * bytes. Each string field is held as a String or a ByteString and converted lazily, with the
 * converted form cached back into the field, and size and initialization results are memoized.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class Values$Dtc extends GeneratedMessageLite
                            implements DtcOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Presence bits are 0x1 troubleCode, 0x2 sporadicFlag, 0x4 displayText and 0x8
     * respondedDeviceId.
     */
    int bitField0_;


    private Values$Dtc() {
        this.unknownFields = ByteString.EMPTY;
    }


    private static final Values$Dtc defaultInstance = new Values$Dtc();

    static {
        // The default instance gets empty strings and the SPORADIC flag, but no presence bit is
        // set.
        defaultInstance.initFields();
    }

    public static Parser<Values$Dtc> PARSER = new Values$Dtc$1();

    final ByteString unknownFields;
    /**
     * This holds a ByteString after parsing or encoding and a String after valid decoding, and the
     * two accessors below convert between those forms.
     */
    Object troubleCode_;

    public static Values$Dtc getDefaultInstance()
    {
        return defaultInstance;
    }

    @Override
    public final MessageLite getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    @Override
    public final MessageLite.Builder newBuilderForType()
    {
        return DtcBuilder.create();
    }

    @Override
    public final MessageLite.Builder toBuilder()
    {
        return DtcBuilder.create().mergeDtc(this);
    }

    Values$Dtc(GeneratedMessageLite.Builder builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    // Reads the fields from the stream; unrecognized tags are collected into unknownFields.
    Values$Dtc(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set first so absent fields keep them; a repeated tag overwrites, so the
        // last value wins.
        initFields();
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
        boolean done = false;
        try
        {
            while (!done)
            {
                int tag = input.readTag();
                // Tag is field times 8 plus wire type, so 10 is field 1 bytes, 16 is field 2
                // varint, 26 is field 3 bytes, 34 is field 4 bytes and 0 is end of input; placing
                // the default label before case 16 does not change matching.
                switch (tag)
                {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        ByteString troubleCodeBytes = input.readBytes();
                        bitField0_ |= 0x1;
                        troubleCode_ = troubleCodeBytes;
                        break;
                    default:
                        // A false result from parseUnknownField marks an end-group tag and stops
                        // the loop.
                        if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) done = true;
                        break;
                    case 16:
                        int enumValue = input.readEnum();
                        Values$Dtc$Flag flag = Values$Dtc$Flag.forNumber(enumValue);
                        // An unknown flag number is kept as an unknown field
                        if (flag == null) {
                            // For example, tag 16 with value 7 is re-encoded as the bytes 0x10
                            // 0x07, and bit 0x2 stays clear, so hasSporadicFlag returns false.
                            unknownFieldsCodedOutput.writeRawVarint32(tag);
                            unknownFieldsCodedOutput.writeRawVarint32(enumValue);
                        } else {
                            bitField0_ = (0x2 | bitField0_);
                            sporadicFlag_ = flag;
                        }
                        break;
                    case 26:
                        ByteString displayTextBytes = input.readBytes();
                        bitField0_ |= 4;
                        displayText_ = displayTextBytes;
                        break;
                    case 34:
                        ByteString deviceIdBytes = input.readBytes();
                        bitField0_ |= 8;
                        respondedDeviceId_ = deviceIdBytes;
                        break;
                }
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            // Attaching the partial message lets callers recover the fields read before the
            // malformed input.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally
        {
            try
            {
                unknownFieldsCodedOutput.flush(); } catch (IOException ignored) {
            } finally {
                // This is assigned in finally so the unfinished message still carries whatever
                // unknown bytes were collected.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            makeExtensionsImmutable();
        }
    }

    @Override
    public final Parser<Values$Dtc> getParserForType()
    {
        return PARSER;
    }

    public final boolean hasTroubleCode()
    {
        return (this.bitField0_ & 0x1) == 1;
    }

    // Decodes the stored bytes and caches the string when it is valid UTF-8.
    public final String getTroubleCode()
    {
        Object code = this.troubleCode_;
        if ((code instanceof String))
        {
            return (String)code;
        }
        ByteString codeBytes = (ByteString)code;
        String str = codeBytes.toStringUtf8();
        // Invalid UTF-8 still returns a decoded string with replacement characters, but the bytes
        // stay stored, so writeTo sends the original input unchanged.
        if (codeBytes.isValidUtf8())
        {
            this.troubleCode_ = str;
        }
        return str;
    }

    private ByteString getTroubleCodeBytes()
    {
        Object code = this.troubleCode_;
        if ((code instanceof String))
        {
            // The encoding is cached because getSerializedSize and writeTo both call this, so the
            // string is encoded only once.
            ByteString codeBytes = ByteString.copyFromUtf8((String)code);
            this.troubleCode_ = codeBytes;
            return codeBytes;
        }
        return (ByteString)code;
    }


    Object displayText_;

    private ByteString getDisplayTextBytes()
    {
        Object text = this.displayText_;
        if ((text instanceof String))
        {
            ByteString textBytes = ByteString.copyFromUtf8((String)text);
            this.displayText_ = textBytes;
            return textBytes;
        }
        return (ByteString)text;
    }

    /**
     * This must hold a String or a ByteString; getRespondedDeviceIdBytes casts to one of those two
     * types.
     */
    public Object respondedDeviceId_;

    public final boolean hasSporadicFlag()
    {
        return (this.bitField0_ & 0x2) == 2;
    }
    /**
     * Read only when bit 0x2 is set, and then writeTo calls getNumber on it, so it must not be
     * null while that bit is set.
     */
    public Values$Dtc$Flag sporadicFlag_;


    private ByteString getRespondedDeviceIdBytes()
    {
        Object deviceId = this.respondedDeviceId_;
        if ((deviceId instanceof String))
        {
            ByteString deviceIdBytes = ByteString.copyFromUtf8((String)deviceId);
            this.respondedDeviceId_ = deviceIdBytes;
            return deviceIdBytes;
        }
        return (ByteString)deviceId;
    }

    private void initFields()
    {
        this.troubleCode_ = "";
        // SPORADIC is the default flag, yet hasSporadicFlag stays false until a flag is parsed.
        this.sporadicFlag_ = Values$Dtc$Flag.SPORADIC;
        this.displayText_ = "";
        this.respondedDeviceId_ = "";
    }

    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b == 1) return true;
        if (b == 0) return false;
        // Both troubleCode and the flag are required, so a message parsed from tag 10 alone fails
        // at the flag check.
        if (!hasTroubleCode())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSporadicFlag())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    private int memoizedSerializedSize = -1;

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException
    {
        // The size is computed and cached first, and the branches below mirror getSerializedSize
        // field by field.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1) output.writeBytes(1, getTroubleCodeBytes());
        if ((this.bitField0_ & 0x2) == 2) output.writeEnum(2, this.sporadicFlag_.getNumber());
        if ((this.bitField0_ & 0x4) == 4) output.writeBytes(3, getDisplayTextBytes());
        if ((this.bitField0_ & 0x8) == 8) output.writeBytes(4, getRespondedDeviceIdBytes());
        output.writeRawBytes(this.unknownFields);
    }

    @Override
    public final int getSerializedSize()
    {
        int i = this.memoizedSerializedSize;
        // The size is cached after the first call, so later writes to the public fields leave the
        // returned size unchanged.
        if (i != -1) return i;
        i = 0;
        if ((this.bitField0_ & 0x1) == 1) i += CodedOutputStream.computeBytesSize(1, getTroubleCodeBytes());
        // For example, flag STATIC costs 1 tag byte plus 1 varint byte, giving 2.
        if ((this.bitField0_ & 0x2) == 2) i += CodedOutputStream.computeEnumSize(2, this.sporadicFlag_.getNumber());
        if ((this.bitField0_ & 0x4) == 4) i += CodedOutputStream.computeBytesSize(3, getDisplayTextBytes());
        if ((this.bitField0_ & 0x8) == 8) i += CodedOutputStream.computeBytesSize(4, getRespondedDeviceIdBytes());
        i += this.unknownFields.size();
        this.memoizedSerializedSize = i;
        return i;
    }
    @Override
    protected final Object writeReplace() throws ObjectStreamException
    {
        return super.writeReplace();
    }
}
