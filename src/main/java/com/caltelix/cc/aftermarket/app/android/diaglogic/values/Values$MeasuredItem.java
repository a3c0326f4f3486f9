/*
 * Defines a protobuf-lite message with a data id (field 1), a unit string (field 2) and a nested
 * Values$Value (field 3), tracked by presence bits 1, 2 and 4. The stream constructor reads tags
 * until end of input, keeps strings as raw bytes, and merges a repeated field 3 into the value
 * read before it. Unrecognised fields are kept in unknownFields and written back after the known
 * ones. getSerializedSize caches its total, and writeTo calls it before writing. isInitialized
 * needs a data id and, when a value is present, an initialized value.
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

public final class Values$MeasuredItem extends GeneratedMessageLite implements MeasuredItemOrBuilder {
   private static final Values$MeasuredItem defaultInstance;
   public static Parser<Values$MeasuredItem> PARSER;
   private static final long serialVersionUID = 0L;
   /**
    * Bit 1 marks the data id, bit 2 the unit and bit 4 the value as present.
    */
   int bitField0_;
   /**
    * Either a String or a ByteString; the accessors convert between the two and store the result.
    */
   Object dataId_;
   private byte memoizedIsInitialized;
   private int memoizedSerializedSize;
   /**
    * Uses the same String-or-ByteString form as dataId_ and starts as "".
    */
   public Object unit_;
   final ByteString unknownFields;
   /**
    * Holds the Values$Value default instance until field 3 is read.
    */
   public Values$Value value_;

   static {
      // PARSER is set before the default instance exists, and initFields then fills in that
      // instance's fields.
      PARSER = new Values$MeasuredItem$1();
      Values$MeasuredItem instance = new Values$MeasuredItem();
      defaultInstance = instance;
      defaultInstance.initFields();
   }

   private Values$MeasuredItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      // Defaults come first, so absent fields read as "", "" and the default value.
      this.initFields();
      ByteString.Output unknownFieldsOutput = ByteString.newOutput();
      CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
      boolean done = false;

      while(!done) {
         try {
            try {
               // Tags 10, 18 and 26 are fields 1, 2 and 3, each length-delimited (field number
               // times 8 plus wire type 2).
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10: {
                  // Raw bytes are stored; decoding waits until getDataId is called.
                  ByteString bytes = input.readBytes();
                  this.bitField0_ |= 1;
                  this.dataId_ = bytes;
                  break;
               }
               case 18: {
                  ByteString bytes = input.readBytes();
                  this.bitField0_ |= 2;
                  this.unit_ = bytes;
                  break;
               }
               case 26:
                  // A repeated value field is merged into the one read before.
                  ValueBuilder valueBuilder = null;
                  // Bit 4 is set only after a value has been read, so the first occurrence skips
                  // the merge and later ones start a builder from the earlier value.
                  if((this.bitField0_ & 4) == 4) {
                     valueBuilder = Values$Value.newBuilder(this.value_);
                  }

                  this.value_ = input.readMessage(Values$Value.PARSER, extensionRegistry);
                  if(valueBuilder != null) {
                     // Following the protobuf rule for a repeated singular message field, the
                     // later occurrence is merged over the earlier one instead of replacing it.
                     valueBuilder.mergeValue(this.value_);
                     this.value_ = valueBuilder.buildPartialValue();
                  }

                  this.bitField0_ |= 4;
                  break;
               default:
                  // Copies the unknown field into the side stream; a false return ends parsing.
                  if(!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            }
         } catch (Throwable e) {
            // On failure the unknown fields are still captured before the exception propagates
            // with the partial message.
            try {
               unknownFieldsCodedOutput.flush();
            } catch (IOException ignored) {
            } finally {
               this.unknownFields = unknownFieldsOutput.toByteString();
            }

            this.makeExtensionsImmutable();
            throw e;
         }
      }

      // The flush must come before toByteString, or buffered unknown bytes would be lost.
      try {
         unknownFieldsCodedOutput.flush();
      } catch (IOException ignored) {
      } finally {
         this.unknownFields = unknownFieldsOutput.toByteString();
      }

      this.makeExtensionsImmutable();
   }

   // Reachable from the parser class; the byte argument only selects this overload.
   Values$MeasuredItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) throws InvalidProtocolBufferException {
      this(input, extensionRegistry);
   }

   // Reachable from the builder class; the byte argument only selects this overload.
   Values$MeasuredItem(GeneratedMessageLite.Builder builder, byte marker) {
      this(builder);
   }

   private Values$MeasuredItem(GeneratedMessageLite.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   private Values$MeasuredItem() {
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = ByteString.EMPTY;
   }

   public static Values$MeasuredItem getDefaultInstance() {
      return defaultInstance;
   }

   @Override
   public MessageLite getDefaultInstanceForType() {
      return defaultInstance;
   }

   @Override
   public Parser<Values$MeasuredItem> getParserForType() {
      return PARSER;
   }

   @Override
   public int getSerializedSize() {
      // Example: data id "rpm" gives 1 tag byte + 1 length byte + 3 bytes = 5, and an empty unit
      // that is marked present adds 2 more.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.getDataIdBytes());
         }

         if((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, this.getUnitBytes());
         }

         if((this.bitField0_ & 4) == 4) {
            // Covers the tag, the length prefix and the nested value's own size.
            size += CodedOutputStream.computeMessageSize(3, this.value_);
         }

         int unknownSize = this.unknownFields.size();
         this.memoizedSerializedSize = size + unknownSize;
         return this.memoizedSerializedSize;
      }
   }

   // Decodes the raw bytes on first access and caches the string when it is valid UTF-8.
   public String getDataId() {
      Object ref = this.dataId_;
      if(ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bytes = (ByteString)ref;
         String value = bytes.toStringUtf8();
         // Only a valid decoding is cached; otherwise the raw bytes are kept for faithful
         // rewriting.
         if(bytes.isValidUtf8()) {
            this.dataId_ = value;
         }

         return value;
      }
   }

   private ByteString getDataIdBytes() {
      Object ref = this.dataId_;
      ByteString bytes;
      if(ref instanceof String) {
         // The encoded bytes replace the string, so later size and write calls do not encode
         // again.
         bytes = ByteString.copyFromUtf8((String)ref);
         this.dataId_ = bytes;
      } else {
         bytes = (ByteString)ref;
      }

      return bytes;
   }

   private ByteString getUnitBytes() {
      Object ref = this.unit_;
      ByteString bytes;
      if(ref instanceof String) {
         bytes = ByteString.copyFromUtf8((String)ref);
         this.unit_ = bytes;
      } else {
         bytes = (ByteString)ref;
      }

      return bytes;
   }

   public boolean hasDataId() {
      boolean result;
      if((this.bitField0_ & 1) == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean hasValue() {
      boolean result;
      if((this.bitField0_ & 4) == 4) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   private void initFields() {
      this.dataId_ = "";
      this.unit_ = "";
      this.value_ = Values$Value.getDefaultInstance();
   }

   @Override
   public boolean isInitialized() {
      byte state = this.memoizedIsInitialized;
      if(state == 1) {
         return true;
      } else if(state == 0) {
         return false;
      } else if(!this.hasDataId()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if(this.hasValue() && !this.value_.isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public MessageLite.Builder newBuilderForType() {
      return MeasuredItemBuilder.create();
   }

   @Override
   public MessageLite.Builder toBuilder() {
      return MeasuredItemBuilder.create().mergeMeasuredItem(this);
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Called for its side effect: it caches this message's size and the nested value's size
      // before writing.
      this.getSerializedSize();
      if((this.bitField0_ & 1) == 1) {
         output.writeBytes(1, this.getDataIdBytes());
      }

      if((this.bitField0_ & 2) == 2) {
         output.writeBytes(2, this.getUnitBytes());
      }

      if((this.bitField0_ & 4) == 4) {
         output.writeMessage(3, this.value_);
      }

      // Unknown fields are appended last, unchanged.
      output.writeRawBytes(this.unknownFields);
   }

   @Override
   protected Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
   }
}
