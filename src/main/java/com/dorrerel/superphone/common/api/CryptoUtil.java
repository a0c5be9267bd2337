/*
 * Supplies a key for BBXXPP's CustAmuOExt and CustAmuIExt calls, and adds an MD5 hex helper and a
 * single-byte XOR over UTF-8 text. encrypt and decrypt both read the key through getKey(true),
 * which returns the shared static defaultKey as it stands. Only getKey(false) replaces that field
 * with the MD5 of the stored username followed by the password, so a call with false must come
 * first for the other two methods to use the derived key. The WithKey variants ignore the shared
 * field and use the key they are given.
 */
package com.dorrerel.superphone.common.api;

import com.milenex.tcp.BBXXPP;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {

    /**
     * Process-wide and mutable: getKey(false) rewrites it, and encrypt and decrypt read it.
     */
    public static String defaultKey = "YOUR_DEFAULT_KEY";


    static String getKey(boolean saveToFile) {

        if (!saveToFile) {
            PrefsStore store = new PrefsStore(SuperphoneApplication
                    .getAppContext());
            // Username and password are joined with no separator before hashing, so "ab" with "c"
            // and "a" with "bc" give the same key.
            CryptoUtil.defaultKey = CryptoUtil.md5(store.getString("username")
                    + store.getString("password"));
        }

        return defaultKey;
    }

    public static String encrypt(String content) {
        String result = "";
        String key = getKey(true);
        BBXXPP encryption = new BBXXPP();
        result = encryption.CustAmuOExt(key, content);
        return result;
    }

    public static String encryptWithKey(String content, String key) {
        String result = "";
        BBXXPP encryption = new BBXXPP();
        result = encryption.CustAmuOExt(key, content);
        return result;
    }

    /**
     * Returns the 32-character lowercase hex form of the MD5 digest of the UTF-8 bytes, or an
     * empty string if MD5 or UTF-8 is unavailable; a null input throws NullPointerException from
     * getBytes.
     */
    public static String md5(final String inputString) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            byte[] inputBytes = inputString.getBytes("UTF-8");
            md.update(inputBytes);
            byte[] digest = md.digest();
            StringBuffer hexBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is masked to 0..255 and padded to two hex digits: byte 10 gives "a",
                // so "0a" is written, while byte -1 becomes 255 and gives "ff".
                if (Integer.toHexString(0x000000FF & digest[i]).length() == 1) {
                    hexBuffer.append("0").append(
                            Integer.toHexString(0x000000FF & digest[i]));
                } else {
                    hexBuffer.append(Integer
                            .toHexString(0x000000FF & digest[i]));
                }
            }

            return hexBuffer.toString().toLowerCase();
        } catch (final NoSuchAlgorithmException e) {

            return "";
        } catch (UnsupportedEncodingException e) {

        } 
        return "";
    }

    public static String decryptWithKey(String content,String key) {
        String result = "";
        BBXXPP encryption = new BBXXPP();
        result = encryption.CustAmuIExt(key, content);
        return result;
    }
    
    public static String decrypt(String content) {
        String result = "";
        String key = getKey(true);
        BBXXPP encryption = new BBXXPP();
        result = encryption.CustAmuIExt(key, content);
        return result;
    }

    public static String xorDefault(String content) {
        // The mask is the byte of 'V' (0x56), so an 'A' (0x41) comes out as byte 0x17.
        return xor(content, "V".getBytes()[0]);
    }
    public static String xor(String content, byte mask) {
        try {
            byte[] bytes = content.getBytes("UTF-8");
            int length = bytes.length;

            // Bytes below 0x80 stay below 0x80 under a mask below 0x80, so ASCII text stays ASCII
            // and XORing again with the same mask restores it.
            for (int index = 0; index < length; ++index) {
                bytes[index] = (byte) ( mask ^  bytes[index]);
            }

            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            AppLogs.logStackTrace(e);
            return null;
        }
    }

}
