/*
 * Decodes one whole block per call with android.util.Base64 and copies the bytes to the front of
 * the caller's output array.
 */
package com.dorrerel.superphone.common.util;

import android.util.Base64;

/**
 * Base64Util 的解码器，解码由 android.util.Base64 完成
 */
class Base64Decoder extends Base64Coder {
    private final int flags;

    Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
    }

    /**
     * 解码 input 中从 offset 起的 len 个字节到 output，outputLength 为解出的字节数；输入不合法时返回 false
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] decoded;
        try {
            decoded = Base64.decode(input, offset, len, flags);
        } catch (IllegalArgumentException e) {
            // Malformed input leaves output and outputLength as they were.
            return false;
        }
        // output is not grown here, so it must have room for all decoded bytes.
        System.arraycopy(decoded, 0, output, 0, decoded.length);
        outputLength = decoded.length;
        return true;
    }
}
