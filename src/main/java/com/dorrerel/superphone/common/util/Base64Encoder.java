/*
 * Encodes each call's bytes in one go with the flags given at construction; the three do_ fields
 * are those same flags read as booleans.
 */
package com.dorrerel.superphone.common.util;

import android.util.Base64;

/**
 * Base64Util 的编码器，编码由 android.util.Base64 完成
 */
class Base64Encoder extends Base64Coder {
    private final int flags;
    /** 末尾补 '=' */
    final boolean do_padding;
    /** 每 76 个字符换行 */
    final boolean do_newline;
    /** 换行用 CRLF */
    final boolean do_cr;

    Base64Encoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
        do_padding = (flags & Base64.NO_PADDING) == 0;
        do_newline = (flags & Base64.NO_WRAP) == 0;
        do_cr = (flags & Base64.CRLF) != 0;
    }

    /**
     * 编码 input 中从 offset 起的 len 个字节到 output，outputLength 为写出的字节数
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        // With default flags, 4 bytes give 8 characters plus a trailing newline, 9 bytes; with
        // NO_PADDING | NO_WRAP they give 6.
        byte[] encoded = Base64.encode(input, offset, len, flags);
        // When the array is too small it is replaced by a new one, so callers must read output
        // after the call.
        if (output == null || output.length < encoded.length) {
            output = new byte[encoded.length];
        }
        System.arraycopy(encoded, 0, output, 0, encoded.length);
        outputLength = encoded.length;
        return true;
    }
}
