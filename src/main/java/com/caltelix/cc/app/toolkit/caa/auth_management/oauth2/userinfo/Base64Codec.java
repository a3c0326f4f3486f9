package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

/**
* <pre>
* Utility class for Base64 encoding.
* This implementation does not support streams, files and on-the-fly conversion.
* </pre>
*
*/
public class Base64Codec {

	/**
	 * The Base64 characters 0-61 from the RFC 4648, Table 1, plus characters '-' and '_' as replacement of '+'' and '/'
	 */
	private static final char[] encodeTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

	/**
	 * This table is used for lookups for the encoded character. Both '-','_' and '+','/'
	 * are mapped; characters that are not filled decode to 0.
	 */
	private static final byte[] decodeTable = new byte[128];

	static {
		// Both the URL-safe and the standard characters for 62 and 63 get entries, so either
		// alphabet decodes.
		for (byte i = 0; i < 64; i++)
			decodeTable[encodeTable[i]] = i;

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
	}

	/**
	 * Utility class that only exposes static functions; no objects should be constructed.
	 */
	private Base64Codec() {
	}

	/**
	 * Allocates an array of the exact size and calls {@link #decodeInto(String, byte[], int)}.
	 *
	 * @param input
	 *            The Base64 encoded input.
	 * @return The decoded input stored in a newly allocated array.
	 */
	public static byte[] decode(String input) {
		// The size comes from the padding, e.g. "TWE=" gives (4 - 1) * 3 / 4 = 2 bytes.
		byte[] output = new byte[decodedLength(input)];
		Base64Codec.decodeInto(input, output, 0);
		return output;
	}

	/**
	 * Recover the input string to the provided position in the output array. Make sure that the index never exceeds the
	 * output limit.
	 *
	 * @param input
	 *            A Base64 encoded represenation.
	 * @param output
	 *            The decoded input will be placed here.
	 * @param index
	 *            Position in the output array.
	 * @return The number of decoded bytes.
	 */
	public static int decodeInto(String input, byte[] output, int index) {
		// Input is read as platform-default bytes; a non-ASCII character becomes a negative table
		// index and throws. Only the first character of each group writes without a bounds check.
		byte[] in = input.getBytes();
		int padding = 0;
		for (int i = 0; i < in.length; i++) {
			if (i % 4 == 0) {
				// padding counts completed groups, so the output position is i - padding. In the
				// second group, i=4 starts byte 3 and i=7 completes byte 5.
				output[index + i - padding] = (byte) (decodeTable[in[i]] << 2);
			} else if ((i % 4 == 1) && (index + i - padding - 1 < output.length)) {
				output[index + i - padding - 1] |= decodeTable[in[i]] >> 4;
				if (index + i - padding < output.length) {
					output[index + i - padding] = (byte) (decodeTable[in[i]] << 4);
				}
			} else if ((i % 4 == 2) && (index + i - padding - 1 < output.length)) {
				output[index + i - padding - 1] |= decodeTable[in[i]] >>> 2;
				if (index + i - padding < output.length) {
					output[index + i - padding] = (byte) (decodeTable[in[i]] << 6);
				}
			} else if ((i % 4 == 3) && (index + i - padding - 1 < output.length)) {
				output[index + i - padding - 1] |= decodeTable[in[i]];
				++padding;
			}
		}
		// Returns the size computed from the input, not a count of the bytes actually written.
		return decodedLength(input);
	}

	/**
	 * For a Base64 string, this returns the size requirement for a decoded version.
	 *
	 * @param input
	 *            A Base64 encoded string.
	 * @return The amount of bytes for a decoded version.
	 */
	public static int decodedLength(String input) {
		int length = input.length();

		// Any non-empty input needs at least two characters; with one, charAt(-2 + 1) is
		// charAt(-1), which throws StringIndexOutOfBoundsException.
		if (length == 0) {
			return 0;
		} else if (input.charAt(length - 2) == '=') {
			length -= 2;
		} else if (input.charAt(length - 1) == '=') {
			length -= 1;
		}

		// Unpadded input works through integer division: "TWE" gives 9 / 4 = 2 bytes.
		return (length * 3) / 4;
	}

	/**
	 * Encodes the provided data into the Base64 format.
	 *
	 * @param input
	 *            The byte array to be encoded into the Base64 format.
	 * @return A string containing the encoded contents.
	 */
	public static String encode(byte[] input) {
		return encodeRange(input, 0, input.length);
	}

	/**
	 * Encodes the provided data into the Base64 format.
	 *
	 * @param input
	 *            The byte array that includes the bytes to be encoded into the Base64 format.
	 * @param offset
	 *            The location of the first byte to encode.
	 * @param length
	 *            The amount of bytes to encode.
	 * @return A string containing the encoded contents.
	 */
	public static String encodeRange(byte[] input, int offset, int length) {

		// Output needs 4 characters per 3 input bytes, rounded up, so length * 3 is always enough
		// capacity.
		StringBuilder sb = new StringBuilder(length * 3);
		for (int i = offset; i < offset + length; i += 3) {
			// Each 3-byte group becomes four 6-bit indexes, with b2|b3 and b4|b5 joining bits
			// across byte borders. "Man" (0x4D 0x61 0x6E) gives 19, 22, 5, 46, which is "TWFu".
			int b1 = (input[i] & 0xFC) >> 2;
			int b2 = (input[i] & 0x03) << 4;
			int b3;
			int b4;
			int b5;
			int b6;
			// Missing bytes count as zero bits so the last group still yields whole indexes.
			if (i + 1 < offset + length) {
				b3 = (input[i + 1] & 0xF0) >> 4;
				b4 = (input[i + 1] & 0x0F) << 2;
			} else {
				b3 = 0;
				b4 = 0;
			}
			if (i + 2 < offset + length) {
				b5 = (input[i + 2] & 0xC0) >> 6;
				b6 = input[i + 2] & 0x3F;
			} else {
				b5 = 0;
				b6 = 0;
			}
			// A short last group is padded with '=' so the output length is a multiple of 4; one
			// leftover byte gives two characters and "==".
			if (i + 2 < offset + length) {
				sb.append(encodeTable[b1]);
				sb.append(encodeTable[b2 | b3]);
				sb.append(encodeTable[b4 | b5]);
				sb.append(encodeTable[b6]);
			} else if (i + 1 < offset + length) {
				sb.append(encodeTable[b1]);
				sb.append(encodeTable[b2 | b3]);
				sb.append(encodeTable[b4]);
				sb.append('=');
			} else {
				sb.append(encodeTable[b1]);
				sb.append(encodeTable[b2 | b3]);
				sb.append('=');
				sb.append('=');
			}
		}
		return sb.toString();
	}

}
