package com.dorrerel.stubs.server;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server: the transform of the ve04 stand-in (stubs/native/ve04.c), which is not the real
 * cipher. The app passes what it sends through CryptoUtil.decrypt/decryptWithKey (CustAmuIExt) and
 * what it receives through CryptoUtil.encrypt/encryptWithKey (CustAmuOExt), so this server decodes
 * those request fields and encodes those answer fields, with the app's placeholder keys.
 *
 * encode (= CustAmuIExt): the UTF-8 bytes, each XORed with the key's UTF-8 bytes (repeated; none for
 * an empty key), as lowercase hex. decode (= CustAmuOExt): the reverse; text that is not even-length
 * hex comes back unchanged.
 */
final class Ve04Codec {

    /** CryptoUtil.defaultKey, the key of CryptoUtil.encrypt and decrypt. */
    static final String DEFAULT_KEY = Accounts.DEFAULT_KEY;
    /** The key ServerApi.backupContacts uploads the backup with. */
    static final String BACKUP_UPLOAD_KEY = "PASSWORD_KEY";
    /** The key ServerDataParser.parseBackupDownContacts reads the downloaded backup with. */
    static final String BACKUP_DOWNLOAD_KEY = "REPLACE_WITH_KEY";

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Ve04Codec() {
    }

    static String encode(String s) {
        return encode(DEFAULT_KEY, s);
    }

    static String decode(String s) {
        return decode(DEFAULT_KEY, s);
    }

    static String encode(String key, String s) {
        if (s == null) {
            return "";
        }
        byte[] data = xor(s.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(DIGITS[(b >> 4) & 15]).append(DIGITS[b & 15]);
        }
        return hex.toString();
    }

    static String decode(String key, String s) {
        if (s == null) {
            return "";
        }
        byte[] hex = s.getBytes(StandardCharsets.UTF_8);
        if (hex.length % 2 != 0) {
            return s;
        }
        byte[] data = new byte[hex.length / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                return s;
            }
            data[i] = (byte) (hi * 16 + lo);
        }
        return new String(xor(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (k.length > 0) {
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
        }
        return data;
    }
}
