/*
 * Defines a protobuf-lite message that holds a requested device id string (field 1) and a repeated
 * list of Values$Dtc messages (field 2). The stream constructor reads tags until end of input,
 * keeps the id as raw bytes, appends each Dtc, and copies unrecognised fields into unknownFields
 * so they are written back unchanged. getSerializedSize computes and caches the byte count, and
 * writeTo calls it before emitting fields in number order. isInitialized requires the device id
 * and every Dtc to be initialized, and caches the answer. The static block creates the shared
 * default instance and the parser.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Values$DtcCollection extends GeneratedMessageLite implements DtcCollectionOrBuilder {
   /**
    * Shared message with default field values, returned by both default-instance getters.
    */
   private static final Values$DtcCollection defaultInstance;
   public static Parser<Values$DtcCollection> PARSER;
   private static final long serialVersionUID = 0L;
   /**
    * Bit value 1 records that field 1 was present; size, write and hasRequestedDeviceId all test
    * it.
    */
   int bitField0_;
   public List<Values$Dtc> dtc_;
   /**
    * Holds either a String or a ByteString; each getter converts to the form it needs and stores
    * it back.
    */
   Object requestedDeviceId_;
   /**
    * -1 means not yet checked, 0 means not initialized, 1 means initialized.
    */
   private byte memoizedIsInitialized;
   private int memoizedSerializedSize;
   /**
    * Raw bytes of fields this message does not recognise, re-emitted by writeTo after the known
    * fields.
    */
   final ByteString unknownFields;

   private Values$DtcCollection(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      // Sets the defaults first, so an absent id reads as "" and an absent list as empty.
      this.initFields();
      // bit 2 marks that dtc_ was replaced by a mutable list during parsing
      int mutableBitField0 = 0;
      ByteString.Output unknownFieldsOutput = ByteString.newOutput();
      CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
      boolean done = false;

      while(!done) {
         try {
            try {
               // readTag returns 0 at end of input; a tag is field number shifted left by 3 plus
               // wire type, so 10 is field 1 and 18 is field 2, both length-delimited.
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10: {
                  // The bytes are not decoded here; UTF-8 decoding waits until
                  // getRequestedDeviceId is called.
                  ByteString bytes = input.readBytes();
                  this.bitField0_ |= 1;
                  this.requestedDeviceId_ = bytes;
                  break;
               }
               case 18:
                  // dtc_ starts as the immutable empty list from initFields, so the first entry
                  // swaps in an ArrayList and later entries append to it.
                  if((mutableBitField0 & 2) != 2) {
                     this.dtc_ = new ArrayList<>();
                     mutableBitField0 |= 2;
                  }

                  this.dtc_.add(input.readMessage(Values$Dtc.PARSER, extensionRegistry));
                  break;
               default:
                  // Copies the unknown field into the side stream; a false return ends the loop.
                  if(!this.parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // Attaches the partly filled message so a caller can see what was read before the
               // error.
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            }
         } catch (Throwable e) {
            // The failure path also wraps the list and captures unknown fields, so the unfinished
            // message has the same shape as a complete one.
            if((mutableBitField0 & 2) == 2) {
               this.dtc_ = Collections.unmodifiableList(this.dtc_);
            }

            try {
               // Flushing pushes buffered bytes into unknownFieldsOutput; without it toByteString
               // could miss the tail.
               unknownFieldsCodedOutput.flush();
            } catch (IOException ignored) {
            } finally {
               this.unknownFields = unknownFieldsOutput.toByteString();
            }

            this.makeExtensionsImmutable();
            throw e;
         }
      }

      // Wraps the parsed list so it cannot be modified through the wrapper once parsing is done.
      if((mutableBitField0 & 2) == 2) {
         this.dtc_ = Collections.unmodifiableList(this.dtc_);
      }

      try {
         unknownFieldsCodedOutput.flush();
      } catch (IOException ignored) {
      } finally {
         this.unknownFields = unknownFieldsOutput.toByteString();
      }

      this.makeExtensionsImmutable();
   }

   // Reachable from the parser class; the byte argument only selects this overload.
   Values$DtcCollection(CodedInputStream input, ExtensionRegistryLite extensionRegistry, byte marker) throws InvalidProtocolBufferException {
      this(input, extensionRegistry);
   }

   // Reachable from the builder class; the byte argument only selects this overload.
   Values$DtcCollection(GeneratedMessageLite.Builder builder, byte marker) {
      this(builder);
   }

   private Values$DtcCollection(GeneratedMessageLite.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   private Values$DtcCollection() {
      this.memoizedIsInitialized = (byte)-1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = ByteString.EMPTY;
   }

   public static Values$DtcCollection getDefaultInstance() {
      return defaultInstance;
   }

   @Override
   public MessageLite getDefaultInstanceForType() {
      return defaultInstance;
   }

   public Values$Dtc getDtc(int index) {
      return this.dtc_.get(index);
   }

   public int getDtcCount() {
      return this.dtc_.size();
   }

   @Override
   public Parser<Values$DtcCollection> getParserForType() {
      return PARSER;
   }

   @Override
   public int getSerializedSize() {
      // After the first call the cached total is returned. Example: an id "ab" costs 1 tag byte +
      // 1 length byte + 2 data bytes = 4.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.getRequestedDeviceIdBytes());
         }

         for(int i = 0; i < this.dtc_.size(); ++i) {
            // Each entry adds a tag, a length prefix and the Dtc's own serialized size.
            size += CodedOutputStream.computeMessageSize(2, this.dtc_.get(i));
         }

         int unknownSize = this.unknownFields.size();
         this.memoizedSerializedSize = unknownSize + size;
         return this.memoizedSerializedSize;
      }
   }

   // Decodes the raw bytes on first access and caches the string when it is valid UTF-8.
   public String getRequestedDeviceId() {
      Object ref = this.requestedDeviceId_;
      if(ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bytes = (ByteString)ref;
         String value = bytes.toStringUtf8();
         // Invalid UTF-8 is not cached, so the original bytes stay in place for writing while
         // callers get a decoded string.
         if(bytes.isValidUtf8()) {
            this.requestedDeviceId_ = value;
         }

         return value;
      }
   }

   private ByteString getRequestedDeviceIdBytes() {
      Object ref = this.requestedDeviceId_;
      ByteString bytes;
      if(ref instanceof String) {
         // Encodes once and stores the bytes, so later size and write calls reuse them.
         bytes = ByteString.copyFromUtf8((String)ref);
         this.requestedDeviceId_ = bytes;
      } else {
         bytes = (ByteString)ref;
      }

      return bytes;
   }

   public boolean hasRequestedDeviceId() {
      boolean result;
      if((this.bitField0_ & 1) == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   private void initFields() {
      this.requestedDeviceId_ = "";
      this.dtc_ = Collections.emptyList();
   }

   @Override
   public boolean isInitialized() {
      byte state = this.memoizedIsInitialized;
      if(state == 1) {
         return true;
      } else if(state == 0) {
         return false;
      } else if(!this.hasRequestedDeviceId()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else {
         for(int i = 0; i < this.getDtcCount(); ++i) {
            // One uninitialized Dtc makes the whole collection uninitialized.
            if(!this.getDtc(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public MessageLite.Builder newBuilderForType() {
      return DtcCollectionBuilder.create();
   }

   @Override
   public MessageLite.Builder toBuilder() {
      // The new builder starts from a copy of this message's fields.
      return DtcCollectionBuilder.create().mergeDtcCollection(this);
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Called for its side effect: it fills the cached sizes of this message and its entries
      // before the length prefixes are written.
      this.getSerializedSize();
      if((this.bitField0_ & 1) == 1) {
         output.writeBytes(1, this.getRequestedDeviceIdBytes());
      }

      for(int i = 0; i < this.dtc_.size(); ++i) {
         output.writeMessage(2, this.dtc_.get(i));
      }

      // Unknown fields go last, exactly as they were read.
      output.writeRawBytes(this.unknownFields);
   }

   @Override
   protected Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
   }

   static {
      // The no-argument constructor leaves fields unset, so initFields below gives the default
      // instance its empty id and list.
      Values$DtcCollection instance = new Values$DtcCollection();
      defaultInstance = instance;
      PARSER = new ValuesDtcCollectionClosure();
      defaultInstance.initFields();
   }
}
