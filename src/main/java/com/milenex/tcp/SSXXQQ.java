/*
 * Loads ve01 when the class initializes and wraps native G.729 decoding. initDecoder calls
 * ve01DecoderInit only while the static decoderReady flag is false, then leaves the flag set for
 * every instance.
 */
package com.milenex.tcp;

/**
 * G.729 解码器（ve01 本地库）
 */
public class SSXXQQ {
    static {
        System.loadLibrary("ve01");
    }

    public static boolean decoderReady = false;

    public void initDecoder() {
        if (!decoderReady) {
            decoderReady = true;
            ve01DecoderInit();
        }
    }

    /**
     *
     * G.729 解码
     *
     */
    public native void g729Decode(byte[] in, byte[] out, int len);

    /**
     *
     * 初始化解码器
     *
     */
    public native void ve01DecoderInit();
}
