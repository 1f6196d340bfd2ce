/*
 * Stream helpers that never throw: readAsString drains a byte stream into text in the given
 * charset and closes it, and safeClose closes any input or output streams passed in and ignores
 * other objects.
 */
package com.netease.loginapi.util;

import com.netease.loginapi.expose.Reserved;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOs implements Reserved {

    /**
     * Reads in 1024-char chunks until read returns -1; an unknown encoding name or any read error
     * gives null instead of text.
     */
    public static String readAsString(InputStream is, String encoding) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, encoding));
            char[] buffer = new char[1024];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader also closes the wrapped stream, so the caller must not
                    // reuse it afterwards.
                    reader.close();
                }
            } catch (Exception ignore) { }
        }
    }

    public static void safeClose(Object... objs) {
        try {
            for (Object obj : objs) {
                if (obj instanceof InputStream) {
                    ((InputStream) obj).close();
                } else if (obj instanceof OutputStream) {
                    ((OutputStream) obj).close();
                }
            }
        } catch (Exception ignore) { }
    }

}
