/*
 * Turns bytes into two lowercase hex digits each; {0x0f, (byte) 0xab} becomes 0fab.
 */
package com.md.opsm.util;

public class ByteFormat {
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
