/*
 * Holds a protobuf-lite message with four optional fields (an int64 interval, two booleans and a
 * token string) and converts it to and from the wire format. The stream constructor fills the
 * fields and sets presence bits in bitField0_, and the has methods read those bits. writeTo and
 * getSerializedSize emit only fields whose bit is set, in field-number order, then the raw unknown
 * bytes kept from parsing. The token is held as either a String or a ByteString and changes form
 * lazily when accessed, while size and initialization checks are memoized on first call.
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

public final class Values$DiagPreview extends GeneratedMessageLite
		implements DiagPreviewOrBuilder
{
	private static final long serialVersionUID = 0L;

	/**
	 * Presence bits are 0x1 interval, 0x2 cycleCompleted, 0x4 pendingActionToken and 0x8
	 * repeatable; a field is written only when its bit is set, so an explicitly present default
	 * value is still emitted.
	 */
	int bitField0_;

	public long interval_;

	public boolean cycleCompleted_;

	public boolean repeatable_;


	private Values$DiagPreview()
	{
		this.unknownFields = ByteString.EMPTY;
	}

	private static final Values$DiagPreview defaultInstance = new Values$DiagPreview();

	/**
	 * The shared default instance gets field defaults here, and because its bitField0_ stays zero,
	 * every has method on it returns false.
	 */
	static
	{
		defaultInstance.initFields();
	}

	final ByteString unknownFields;

	public static Values$DiagPreview getDefaultInstance()
	{
		return defaultInstance;
	}

	@Override
	public final MessageLite getDefaultInstanceForType()
	{
		return defaultInstance;
	}


	Values$DiagPreview(GeneratedMessageLite.Builder builder)
	{
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}


	public static Parser<Values$DiagPreview> PARSER = new Values$DiagPreview$1();

	@Override
	protected final Object writeReplace()
			throws ObjectStreamException
	{
		return super.writeReplace();
	}


	// Reads the fields from the stream; unrecognized tags are collected into unknownFields.
	Values$DiagPreview(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException
	{
		// Defaults are set first so that fields absent from the stream keep them; a field seen
		// twice keeps its last value.
		initFields();
		ByteString.Output unknownFieldsOutput = ByteString.newOutput();
		CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
		int done = 0;
		try
		{
			while (done == 0)
			{
				int tag = input.readTag();
				// Each tag is field number times 8 plus wire type, so 26 = 3*8+2 is field 3
				// length-delimited, 32 = 4*8+0 is field 4 varint, and tag 0 means end of input.
				switch (tag)
				{
					case 0:
						done = 1;
						break;
					case 8:
						bitField0_ |= 0x1;
						interval_ = input.readInt64();
						break;
					case 16:
						bitField0_ |= 0x2;
						cycleCompleted_ = input.readBool();
						break;
					case 26:
						ByteString tokenBytes = input.readBytes();
						bitField0_ |= 0x4;
						pendingActionToken_ = tokenBytes;
						break;
					case 32:
						bitField0_ |= 0x8;
						repeatable_ = input.readBool();
						break;
					default:
						// parseUnknownField returns false on an end-group tag, which also ends
						// this message.
						if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) done = 1;
						break;
				}
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			// The partly filled message is attached so callers can still reach the fields read
			// before the error.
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
				unknownFieldsCodedOutput.flush();
			}
			catch (IOException ignored)
			{
			}
			finally
			{
				// This runs even when parsing fails, so the unfinished message still has its
				// unknown bytes.
				this.unknownFields = unknownFieldsOutput.toByteString();
			}
			makeExtensionsImmutable();
		}
	}


	@Override
	public final Parser<Values$DiagPreview> getParserForType()
	{
		return PARSER;
	}


	public final boolean hasInterval()
	{
		return (this.bitField0_ & 0x1) == 1;
	}


	public final boolean hasCycleCompleted()
	{
		return (this.bitField0_ & 0x2) == 2;
	}

	Object pendingActionToken_;

	public final boolean hasPendingActionToken()
	{
		return (this.bitField0_ & 0x4) == 4;
	}

	// Decodes the stored bytes and caches the string when it is valid UTF-8.
	public final String getPendingActionToken()
	{
		Object token = this.pendingActionToken_;
		if ((token instanceof String))
		{
			return (String) token;
		}
		ByteString tokenBytes = (ByteString) token;
		String str = tokenBytes.toStringUtf8();
		// Invalid UTF-8 decodes with replacement characters, but the original bytes stay stored,
		// so serialization still writes exactly what was received.
		if (tokenBytes.isValidUtf8())
		{
			this.pendingActionToken_ = str;
		}
		return str;
	}

	private ByteString getPendingActionTokenBytes()
	{
		Object token = this.pendingActionToken_;
		if ((token instanceof String))
		{
			// The UTF-8 encoding is cached back into the field, so writeTo and getSerializedSize,
			// which both call this, encode the token only once.
			ByteString tokenBytes = ByteString.copyFromUtf8((String)token);
			this.pendingActionToken_ = tokenBytes;
			return tokenBytes;
		}
		return (ByteString)token;
	}



	@Override
	public final MessageLite.Builder newBuilderForType()
	{
		return DiagPreviewBuilder.create();
	}

	public static Values$DiagPreview parseFrom(byte[] data)
			throws InvalidProtocolBufferException
	{
		return PARSER.parseFrom(data);
	}


	public static DiagPreviewBuilder newBuilder()
	{
		return DiagPreviewBuilder.create();
	}


	private void initFields()
	{
		interval_ = 0L;
		cycleCompleted_ = false;
		// The default token is an empty String, and hasPendingActionToken stays false until a
		// value is parsed.
		pendingActionToken_ = "";
		repeatable_ = false;
	}

	/**
	 * Memo values are -1 for not yet checked, 0 for missing a required field and 1 for complete.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized()
	{
		byte b = this.memoizedIsInitialized;
		if (b == 1) return true;
		if (b == 0) return false;
		// Only cycleCompleted is required, so a message holding just interval fails this check.
		if (!hasCycleCompleted())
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
		// This fills memoizedSerializedSize before writing, and the branches below mirror those in
		// getSerializedSize.
		getSerializedSize();
		if ((this.bitField0_ & 0x1) == 1) output.writeInt64(1, this.interval_);
		if ((this.bitField0_ & 0x2) == 2) output.writeBool(2, this.cycleCompleted_);
		if ((this.bitField0_ & 0x4) == 4) output.writeBytes(3, getPendingActionTokenBytes());
		if ((this.bitField0_ & 0x8) == 8) output.writeBool(4, this.repeatable_);
		output.writeRawBytes(this.unknownFields);
	}


	@Override
	public final MessageLite.Builder toBuilder()
	{
		return DiagPreviewBuilder.create().mergeDiagPreview(this);
	}

	@Override
	public final int getSerializedSize()
	{
		int i = this.memoizedSerializedSize;
		// The size is cached after the first call, so later writes to the public fields do not
		// change the returned value.
		if (i != -1) return i;
		i = 0;
		// For example, interval 300 alone costs 1 tag byte plus 2 varint bytes, giving 3.
		if ((this.bitField0_ & 0x1) == 1) i += CodedOutputStream.computeInt64Size(1, this.interval_);
		if ((this.bitField0_ & 0x2) == 2) i += CodedOutputStream.computeBoolSize(2, this.cycleCompleted_);
		if ((this.bitField0_ & 0x4) == 4) i += CodedOutputStream.computeBytesSize(3, getPendingActionTokenBytes());
		if ((this.bitField0_ & 0x8) == 8) i += CodedOutputStream.computeBoolSize(4, this.repeatable_);
		i += this.unknownFields.size();
		this.memoizedSerializedSize = i;
		return i;
	}
}
