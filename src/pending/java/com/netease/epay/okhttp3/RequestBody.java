package com.netease.epay.okhttp3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import internal.Util;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/** Supplies the request body for a request. */
public abstract class RequestBody {
    /** Returns the Content-Type header for this body. */
    @Nullable
    public abstract MediaType contentType();
    
    /**
     * Returns the number of bytes that will be written to the request body by
     * {@link #writeTo writeTo}, or -1 if that count is unknown.
     */
    public long contentLength() throws IOException {
        return -1;
    }
    
    /** Writes the request body. */
    public abstract void writeTo(BufferedSink sink) throws IOException;
    
    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is
     * non-null and lacks a charset, this will use UTF-8.
     */
    public static RequestBody create(@Nullable MediaType contentType, String content) {
        // With no content type, the text is encoded as UTF-8 and the body is sent without a
        // Content-Type.
        Charset charset = Util.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                // Appends a charset so the header matches the UTF-8 bytes actually sent; for
                // example "text/plain" becomes "text/plain; charset=utf-8".
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        // A null content string throws NullPointerException here, before any body is built.
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }
    
    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(
            final @Nullable MediaType contentType, final ByteString content) {
        return new RequestBody() {
            @Override @Nullable public MediaType contentType() {
                return contentType;
            }
            
            // The length is the ByteString's size, so it is known up front and never -1.
            @Override public long contentLength() throws IOException {
                return content.size();
            }
            
            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }
    
    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(@Nullable MediaType contentType, byte[] content) {
        // Delegates with the whole array: offset 0 and byteCount equal to the array length.
        return create(contentType, content, 0, content.length);
    }
    
    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody create(final @Nullable MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        
        // Rejects an offset or count that falls outside the array before the body is built, so
        // writeTo never reads past the end.
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        return new RequestBody() {
            @Override public @Nullable MediaType contentType() {
                return contentType;
            }
            
            // Reports only the slice, so a 10-byte array sent with offset 2 and count 5 gives a
            // length of 5.
            @Override public long contentLength() {
                return byteCount;
            }
            
            @Override public void writeTo(BufferedSink sink) throws IOException {
                // The array is not copied, so changes made to it before the body is written will
                // be sent.
                sink.write(content, offset, byteCount);
            }
        };
    }
    
    /** Returns a new request body that transmits the content of {@code file}. */
    public static RequestBody create(final @Nullable MediaType contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");
        
        return new RequestBody() {
            @Override public @Nullable MediaType contentType() {
                return contentType;
            }
            
            // The length is read again on every call, so it reflects the file's size at that
            // moment rather than when the body was created.
            @Override public long contentLength() {
                return file.length();
            }
            
            // Each call opens the file again, so the body can be written more than once.
            @Override public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    // Closes the source even if writing fails; source stays null when opening the
                    // file throws.
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
