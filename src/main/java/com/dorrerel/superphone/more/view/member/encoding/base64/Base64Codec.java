package com.dorrerel.superphone.more.view.member.encoding.base64;

/**
 * Utility class for Base64 decode.
 */
public final class Base64Codec {
	private static char PADDING_CHAR = '=';
	/**
	 * Maps ASCII codes to 6-bit values, with -1 marking non-Base64 characters. Codes of 128 and up
	 * are never looked up.
	 */
	private static byte[] decodeTable = new byte[128];
	private static char[] encodeTable = new char[64];
	static {
		int retCtr = 0;
		int ctr = 0;

		// Every entry starts invalid, so only the letters, digits, '+' and '/' set below will
		// decode.
		for (int i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		// 26 will be added to the index from below
		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}

		// Start adding @ 52
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		// Initialize our encodeTable
		for (retCtr = 0, ctr = 'A'; ctr <= 'Z'; retCtr++, ctr++)
			encodeTable[retCtr] = (char) ctr;

		for (ctr = 'a'; ctr <= 'z'; retCtr++, ctr++)
			encodeTable[retCtr] = (char) ctr;

		for (ctr = '0'; ctr <= '9'; retCtr++, ctr++)
			encodeTable[retCtr] = (char) ctr;

		encodeTable[retCtr++] = '+';
		encodeTable[retCtr] = '/';
	}// end static

	/**
	 * Check to see if this is whitespace we should ignore
	 * 
	 * @param c
	 *        Character to check
	 * @return TRUE if is whitespace
	 */
	private static boolean isWhitespace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}

	/**
	 * Padding character?
	 * 
	 * @param c
	 *        Character to look at
	 * @return TRUE if is padding
	 */
	private static boolean isPadding(char c) {
		return (c == PADDING_CHAR);
	}

	/**
	 * Character we care about?
	 * 
	 * @param c
	 *        Character value
	 * @return TRUE if it's a character we care about
	 */
	private static boolean isBase64Char(char c) {
		// The c < 128 test comes first, so wider chars never index past the table.
		return ((c < 128) && (decodeTable[c] != -1));
	}

	/**
	 * Decode a Base64 encoded string.
	 * 
	 * @param base64EncodedStr
	 *        Base64 encoded string
	 * @return byte array of decoded content, null if decode failed
	 */
	public static byte[] decode(String base64EncodedStr) {
		if (base64EncodedStr == null) {
			return null;
		}

		// Remove whitespace chars
		char[] sourceArray = base64EncodedStr.toCharArray();
		// Whitespace is dropped in place before the length check, so "QU JD" counts as 4 chars.
		int usefulLen = Base64Codec.stripWhitespace(sourceArray);

		if (usefulLen % 4 != 0) {
			// The length of raw base64 data must be a multiple of 4
			return null;
		}// end

		// number of 4-char groups
		int len = usefulLen / 4;
		// Whitespace-only input also ends here.
		if (len == 0) {// empty
			return new byte[0];
		}// end

		// put byte elements into byte array
		byte[] byteArray = new byte[len * 3];

		// retCtr = output position
		// pos = input position
		int retCtr = 0, pos = 0;
		char tmpChar;

		// every group but the last one carries no padding
		for (int i = 0; i < (len - 1); i++) {
			tmpChar = sourceArray[pos++];
			if (!Base64Codec.isBase64Char(tmpChar)) {
				return null;
			}// end

			tmpChar = sourceArray[pos++];
			if (!Base64Codec.isBase64Char(tmpChar)) {
				return null;
			}// end

			tmpChar = sourceArray[pos++];
			if (!Base64Codec.isBase64Char(tmpChar)) {
				return null;
			}// end
			tmpChar = sourceArray[pos++];
			if (!Base64Codec.isBase64Char(tmpChar)) {
				return null;
			}// end

			// Values are read only after all four chars passed the check, since a -1 entry would
			// corrupt the bits.
			byte a1 = decodeTable[sourceArray[pos - 4]];
			byte a2 = decodeTable[sourceArray[pos - 3]];
			byte a3 = decodeTable[sourceArray[pos - 2]];
			byte a4 = decodeTable[sourceArray[pos - 1]];

			// Four 6-bit values pack into three bytes: "QUJD" gives 16, 20, 9, 3 and the bytes 65,
			// 66, 67.
			byteArray[retCtr++] = (byte) ((a1 << 2) | (a2 >> 4));
			byteArray[retCtr++] = (byte) (((a2 & 0x0f) << 4) | ((a3 >> 2) & 0x0f));
			byteArray[retCtr++] = (byte) (((a3 & 0x03) << 6) | a4);
		}// for

		// Decode the last group, which may carry padding
		char c1 = sourceArray[pos++];
		// Only the last group may hold '=', and only in its third and fourth places. Its first two
		// chars must be Base64 chars.
		if (!Base64Codec.isBase64Char(c1)) {
			return null;
		}
		char c2 = sourceArray[pos++];
		if (!Base64Codec.isBase64Char(c2)) {
			return null;
		}
		byte a1 = decodeTable[c1];
		byte a2 = decodeTable[c2];
		char c3 = sourceArray[pos++];
		char c4 = sourceArray[pos++];

		if (Base64Codec.isBase64Char(c3) && Base64Codec.isBase64Char(c4)) {
			// no padding
			byte a3 = decodeTable[c3];
			byte a4 = decodeTable[c4];
			byteArray[retCtr++] = (byte) ((a1 << 2) | (a2 >> 4));
			byteArray[retCtr++] = (byte) (((a2 & 0x0f) << 4) | ((a3 >> 2) & 0x0f));
			byteArray[retCtr] = (byte) (((a3 & 0x03) << 6) | a4);
			return byteArray;
		}

		// The buffer was sized for len * 3 bytes, so padded input copies the full groups into a
		// shorter array. For example, "QUJDQQ==" gives 3 + 1 = 4 bytes.
		int fullLength = (len - 1) * 3;
		if (Base64Codec.isPadding(c3) && Base64Codec.isPadding(c4)) {
			// two padding chars: one byte left, the unused bits must be zero
			if ((a2 & 0x0f) != 0) {
				return null;
			}
			byte[] output = new byte[fullLength + 1];
			System.arraycopy(byteArray, 0, output, 0, fullLength);
			// retCtr equals fullLength here, since no byte of the last group was written yet.
			output[retCtr] = (byte) ((a1 << 2) | (a2 >> 4));
			return output;
		}

		if (!Base64Codec.isPadding(c3) && Base64Codec.isPadding(c4)) {
			// one padding char: two bytes left, the unused bits must be zero
			byte a3 = decodeTable[c3];
			if ((a3 & 0x03) != 0) {
				return null;
			}
			byte[] output = new byte[fullLength + 2];
			System.arraycopy(byteArray, 0, output, 0, fullLength);
			output[retCtr] = (byte) ((a1 << 2) | (a2 >> 4));
			output[retCtr + 1] = (byte) (((a2 & 0x0f) << 4) | ((a3 >> 2) & 0x0f));
			return output;
		}

		// '=' followed by a Base64 char, as in "QQ=B", is rejected.
		return null;
	}// end decode()

	/**
	 * Removes 'whitespace' characters from the array. <br />
	 * Does not create a new array.
	 * 
	 * @param data
	 *        The data to strip
	 * @return The number of "valid" characters
	 */
	private static int stripWhitespace(char[] data) {
		int pos = 0;
		if (data == null) {
			return pos;
		}// end
		for (char c : data) {
			if (!Base64Codec.isWhitespace(c)) {
				data[pos++] = c;
			}// end
		}// end for

		return pos;
	}// end stripWhitespace()
}// end Base64Codec
