package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams after the package files are written or read, whatever state they are in.
 */
final class IOUtils {
    private IOUtils() {
    }

    static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // nothing left to do with a stream that can't be closed
                }
            }
        }
    }
}
