/*
 * Loads ve01 when the class initializes and wraps native G.729 encoding. initEncoder calls
 * ve01EncoderInit only while the static encoderReady flag is false, then leaves the flag set for
 * every instance.
 */
package com.milenex.tcp;

/**
 * G.729 编码器（ve01 本地库）
 */
public class SSXXTT {
    static {
        System.loadLibrary("ve01");
    }

    public static boolean encoderReady = false;

    public void initEncoder() {
        if (!encoderReady) {
            encoderReady = true;
            ve01EncoderInit();
        }
    }

    public native void g729Encode(byte[] in, byte[] out);

    /**
     *
     * 初始化编码器
     *
     */
    public native void ve01EncoderInit();

}
