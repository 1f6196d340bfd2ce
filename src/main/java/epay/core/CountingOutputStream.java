/*
 * A byte-array stream that keeps no bytes and only advances the inherited count, so size() reports
 * how many bytes were written.
 */
package epay.core;

import java.io.ByteArrayOutputStream;

/**
 * 只统计写入的字节数，不保存数据
 */
public class CountingOutputStream extends ByteArrayOutputStream {

    public CountingOutputStream() {
        // Zero initial capacity, because neither write override ever stores into the buffer.
        super(0);
    }

    @Override
    public synchronized void write(int oneByte) {
        count += 1;
    }

    /**
     *
     * @param offset   buffer 的偏移量
     * @param len        写入的字节数
     */
    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        if (offset < 0 || offset > buffer.length || len < 0
                || (offset + len) - buffer.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        // Only the length is added; the buffer's contents are discarded.
        count += len;
    }

}
