package com.netease.loginapi;

import com.netease.loginapi.httpexecutor.protocol.HTTP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Request body held fully in memory as bytes encoded once at construction.
 */
public class ContentEntity implements Cloneable, HttpBody {
    public final byte[] content;
    public Header contentTypeHeader;
    public Header contentEncodingHeader;

    public boolean chunked;

    public Compressor gzipEncoder;

    /**
     * Creates an instance with the given content and content type.
     *
     * @param content source string of the entity
     * @param contentTypeInfo content type to be used for the <code>Content-Type</code> header
     */
    public ContentEntity(String content, final ContentTypeInfo contentTypeInfo) {
        StringUtils2.checkNotNull(content, "Source string");
        // Without a content type or its charset, the default HTTP charset is used for encoding.
        Charset cs = contentTypeInfo != null ? contentTypeInfo.getCharset() : null;
        if (cs == null) {
            cs = HTTP.DEF_CONTENT_CHARSET;
        }
        try {
            this.content = content.getBytes(cs.name());
        } catch (final UnsupportedEncodingException ex) {
            // Raised as an unchecked exception, so the constructor declares none.
            throw new UnsupportedCharsetException(cs.name());
        }
        if (contentTypeInfo != null) {
            setContentType(contentTypeInfo.toString());
        }
    }

    /**
     * Tells that this entity is not repeatable.
     */
    @Override
    public boolean isRepeatable() {
        // Reports non-repeatable even though the byte array could be written again.
        return false;
    }

    @Override
    public Header getContentEncoding() {
        return this.contentEncodingHeader;
    }

    @Override
    public Header getContentType() {
        return this.contentTypeHeader;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean isChunked() {
        return this.chunked;
    }

    /**
     * Chunked bodies report length 0 instead of the byte count.
     */
    @Override
    public long getContentLength() {
        if (this.chunked) {
            return 0L;
        } else {
            return this.content.length;
        }
    }

    public void setContentType(final String ctstring) {
        // Null removes the header instead of setting an empty one.
        this.contentTypeHeader = ctstring != null ? new BasicHeader("Content-Type", ctstring) : null;
    }

    /**
     * Writes the content to the given stream, gzip-compressed when an encoder is set.
     *
     * @throws IOException if writing to the stream fails
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        StringUtils2.checkNotNull(outstream, "Output stream");

        // When an encoder is set the output is compressed and this method does not flush.
        if (this.gzipEncoder != null) {
            final InputStream inStream = new ByteArrayInputStream(content);
            ((EmptyInterceptor) this.gzipEncoder).encode(inStream, outstream);
        } else {
            outstream.write(this.content);
            outstream.flush();
        }
    }
}
