/*
 * Shared output state for coders: a byte buffer and its filled length.
 */
package com.dorrerel.superphone.common.util;

/**
 * Base64Util的基础抽象类
 */
abstract class Base64Coder {

    // instance variables
    public byte[] output;
    public int outputLength;

}
