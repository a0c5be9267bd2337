/*
 * Loads native library ve04 when the class initializes and declares three native string methods;
 * encodeAmu calls Amu on a fresh instance.
 */
package com.milenex.tcp;

/**
 * ve04 本地库的 JNI 桥接类
 */
public class BBXXPP {

    /** 
     * 加载本地库
     */
    static {
        System.loadLibrary("ve04");
    }

    public static String encodeAmu(int i) {
        return new BBXXPP().Amu(i);
    }

    public native String CustAmuIExt(String str, String str2);

    public native String CustAmuOExt(String str, String str2);

    public native String Amu(int i);
}
