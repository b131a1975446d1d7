/*
 * Shared string constants; callModeKey names the preferences file, and mode is the key that stores
 * the blocking mode in it.
 */
package com.bradarel.donotdisturb.entities;

public class Utils {

    public static final String firbaseKey = "donotdisturb";
    public static final String mode = "mode";
    public static final String callModeKey = "callmode";
}
