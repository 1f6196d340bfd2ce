/*
 * Reads, writes and deletes the fixed-size id records for SharedId, and supplies the two
 * subdirectory names used for extra copies. I/O failures are caught and do not propagate, so
 * callers see null or nothing written rather than an exception.
 */
package com.netease.epay.brick.shareid;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

class IoUtil {
    /**
     * Length in bytes of one stored id record; readers copy exactly this many bytes.
     */
    static final int ID_SIZE = 36;

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    static String confusedDirName() {
        // A hidden directory named after the device model, so the path is the same on every run on
        // one device.
        return "." + Build.MODEL;
    }

    static void deleteFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    static void flushData(File dir, String name, byte[] data, boolean backup) {
        flushData(dir, name, data);
    }

    static byte[] loadData(File dir, String name) {

        FileInputStream is = null;
        try {
            // 读取文件前ID_SIZE字节
            File iF = new File(dir, name);
            is = new FileInputStream(iF);
            // Maps the whole file read-only and copies its first 36 bytes; a missing file or one
            // shorter than 36 bytes throws, which returns null, and any bytes after the first 36
            // are ignored.
            ByteBuffer byteBuffer = is.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, iF.length());
            byte[] data = new byte[ID_SIZE];
            byteBuffer.get(data);
            return data;
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    private static byte[] loadIo(File dir, String name) {
        FileInputStream is = null;
        try {
            File iF = new File(dir, name);
            if (!iF.exists()) {
                return null;
            }
            // 读取文件前ID_SIZE字节
            is = new FileInputStream(iF);
            byte[] data = new byte[ID_SIZE];
            int readSize = is.read(data);
            // A single read that returns fewer than 36 bytes counts as no record.
            if (readSize != ID_SIZE) {
                return null;
            }
            return data;
        } catch (Exception e) {
            logError(e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    private static void logError(Exception e) {
    }

    static String secondDirName() {
        // A relative path with two levels; callers create it with mkdirs.
        return "Tencent/System";
    }

    static void flushData(File dir, String file, byte[] data) {
        File oF = new File(dir, file);
        FileOutputStream fos = null;
        try {
            // An existing file that cannot be written is left unchanged; otherwise the stream
            // truncates the file and writes the whole array.
            if (oF.exists() && !oF.canWrite()) {
                closeQuietly(null);
                return;
            }
            fos = new FileOutputStream(oF);
            // Flush数据到文件
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            logError(e);
        } finally {
            closeQuietly(fos);
        }
    }

}
