/*
 * Converts between byte arrays and upper-case hex text, two characters per byte.
 */
package com.netease.epay.brick.shareid;

class Bytes {
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static byte[] hexToBytes(String hexString) {
        // An odd length gets a leading zero, so "ABC" becomes "0ABC" and yields {0x0A, 0xBC}; a
        // non-hex pair makes parseInt throw NumberFormatException.
        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }
        int l = hexString.length();
        byte[] d = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            String hex = hexString.substring(i, i + 2);
            int b = Integer.parseInt(hex, 16);
            d[i / 2] = (byte) b;
        }
        return d;
    }

    static String toHexString(byte[] data) {
        char[] hexChars = new char[data.length * 2];
        for (int j = 0; j < data.length; j++) {
            // Masking keeps negative bytes positive, so -1 becomes 255 and is written as "FF".
            int v = data[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
