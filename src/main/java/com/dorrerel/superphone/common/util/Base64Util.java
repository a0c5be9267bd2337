package com.dorrerel.superphone.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 对Base64的编码解码支持
 */
public class Base64Util {
	
    private Base64Util() { }

    public static String decode(String str, int flags) {
        // String to bytes and bytes to String both use the platform default charset.
        return new String(decode(str.getBytes(), flags));
    }
    
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);

        // Malformed input throws instead of returning null.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        }
        
        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.outputLength];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * String with the result.
     * 
     */
    public static String encode(String str, int flags) {
        try {
			// UTF8 is a charset every Java platform must support, so this AssertionError is not
			// expected to occur.
			return new String(encode2(str.getBytes(), flags), "UTF8");
        } catch (UnsupportedEncodingException uee) {
        	throw new AssertionError(uee);
        }
    }
    
    /**
     * Base64-encode the given data and return a newly allocated
     * String with the result.
     * 
     */
    public static String encode(byte[] input, int flags) {
    	try {
    		return new String(encode2(input, flags), "UTF8");
    	} catch (UnsupportedEncodingException uee) {
    		throw new AssertionError(uee);
    	}
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     */
    public static byte[] encode2(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
    
    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     */
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        
        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;
        
        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.do_padding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
            case 0: break;
            case 1: output_len += 2; break;
            case 2: output_len += 3; break;
            }
        }
        
        // Account for the newlines, if any.
        if (encoder.do_newline && len > 0) {
            // Adds one line break for each started block of 57 input bytes, so 58 bytes need 2. A
            // break takes 2 bytes when CR is included.
            output_len += (((len-1) / 57) + 1) *
                (encoder.do_cr ? 2 : 1);
        }
        
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);
        
        // Checked only when assertions are enabled.
        assert encoder.outputLength == output_len;
        return encoder.output;
    }

}
