/*
 * Holds static settings. The static block leaves count at 5, enabled true and label empty.
 */
package com.dorrerel.superphone.common.config;

public class AppSettings {
    public static String label = "";
    public static int count;
    public static boolean enabled;

    static {
        count = 0;
        enabled = false;
        enabled = true;
        count = 5;
    }
}
