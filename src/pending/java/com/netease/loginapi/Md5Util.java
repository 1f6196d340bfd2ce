/*
 * Computes the lowercase hex MD5 of a string's default-charset bytes. On any failure it creates an
 * ErrorReport under fname with code -29 and the source text, then returns null.
 */
package com.netease.loginapi;

import java.security.MessageDigest;

public class Md5Util {
    public Md5Util() {
    }

    public static String md5(String fname, String src) {
        try {
            byte[] e = src.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = md.digest(e);
            StringBuffer sb = new StringBuffer();

            for(int i = 0; i < data.length; ++i) {
                // Masks to 0..255 so negative bytes print as two digits; for example, -1 gives
                // "ff".
                int v = data[i] & 255;
                String hv = Integer.toHexString(v);
                if(hv.length() < 2) {
                    sb.append("0");
                }

                sb.append(hv);
            }

            return sb.toString();
        } catch (Exception ex) {
            ErrorReport.create(fname).setErrorCode(Integer.valueOf(-29)).putParam("src", src).message = ex.getMessage();
            return null;
        }
    }
}
