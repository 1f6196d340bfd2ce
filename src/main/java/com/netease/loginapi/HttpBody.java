/*
 * Describes a request body's encoding, type, length, chunking and repeatability, and writes its
 * bytes to an output stream.
 */
package com.netease.loginapi;

import java.io.IOException;
import java.io.OutputStream;

public interface HttpBody {
    Header getContentEncoding();

    Header getContentType();

    long getContentLength();

    boolean isRepeatable();

    boolean isChunked();

    void writeTo(OutputStream outstream) throws IOException;
}
