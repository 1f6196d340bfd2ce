package com.netease.epay.brick.shareid;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The shared device id in plain Java: a record is the first 4 bytes of the id's MD5 (a check)
 * followed by the 16-byte id.
 */
public class SharedIdJava extends SharedId {
    // The fingerprint service's public key (Base64 X.509); set by the host's configuration.
    private static String pk = "";

    SharedIdJava(Context context) {
        super(context);
    }

    public static boolean supportSharedIdJava() {
        return true;
    }

    public static String getPk() {
        return pk;
    }

    private static byte[] md5(byte[] data, int size) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, Math.min(size, data.length));
            return md.digest();
        } catch (Exception e) {
            return new byte[16];
        }
    }

    @Override
    byte[] simpleMd5(String id) {
        byte[] bytes = id == null ? new byte[0] : id.getBytes();
        return md5(bytes, bytes.length);
    }

    @Override
    String simpleMd5String(String id) {
        return Bytes.toHexString(simpleMd5(id));
    }

    @Override
    byte[] nativeMd5(byte[] uidBytes, int uidSize) {
        return md5(uidBytes, uidSize);
    }

    @Override
    byte[] sharedId(String cacheDir) {
        return null;
    }

    @Override
    byte[] cacheData(byte[] source) {
        byte[] record = new byte[4 + source.length];
        System.arraycopy(md5(source, source.length), 0, record, 0, 4);
        System.arraycopy(source, 0, record, 4, source.length);
        return record;
    }

    @Override
    boolean verify(byte[] idBytes) {
        if (idBytes == null || idBytes.length < 20) return false;
        byte[] id = Arrays.copyOfRange(idBytes, 4, idBytes.length);
        return Arrays.equals(Arrays.copyOfRange(md5(id, id.length), 0, 4), Arrays.copyOfRange(idBytes, 0, 4));
    }
}
