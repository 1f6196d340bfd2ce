/*
 * Closes streams while swallowing their errors and resolves SDK cache folders. Folders are rooted
 * at SdkConfig.customerCachePath when the host set one, else at the app's cache directory. It also
 * computes a file's MD5 as lowercase hex, reading the file in 8 KB chunks.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers: the SDK's cache folders, stream closing and file digests.
 */
public class FileUtil {
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A folder under the app's cache (or the host's custom cache path), created when missing.
     */
    public static String getFilePath(Context context, String dirName) {
        String base = com.netease.epay.sdk.base.core.SdkConfig.customerCachePath != null
                ? com.netease.epay.sdk.base.core.SdkConfig.customerCachePath : context.getCacheDir().getAbsolutePath();
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop. Each pass feeds the digest only
            // the n bytes actually read.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return DigestUtil.toHexString2(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // Running in finally closes the stream on success and failure alike. A stream that
            // never opened is null and is skipped by closeStream.
            closeStream(in);
        }
    }
}
