/*
 * Keeps a persistent device id as a record written to three places under the app files directory:
 * the root, a hidden model-named directory and a second fixed subdirectory. get creates a single
 * instance, choosing the Java or native subclass; the subclass supplies record creation,
 * verification and hashing. getUuid reads all three copies, deletes any copy that fails verify,
 * rewrites missing copies from the surviving ones, and returns the distinct ids along with a
 * bitmask of which copies were found. refreshAll and case 0 of getUuid write a new record to all
 * three places.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.brick.shareid.en.Encrypt;
import com.netease.epay.brick.shareid.en.EpayBase64;

import java.io.File;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.device3.DeviceFingerprint2;

public abstract class SharedId {

    static final String CACHE_NAME_V1 = ".android_id";
    static final String CACHE_NAME_V2 = ".android_id_2";

    private static final String VERSION = "1.0.1";
    private static SharedId instance;
    private static final int DATA_SIZE = 16;
    private Context context;

    SharedId(Context context) {

        this.context = context;
    }

    /**
     * Writes the same record to local, primary and secondary in that order; each write fails
     * silently on its own.
     */
    private void backupAll(byte[] data, String cacheName) {
        backupLocal(data, cacheName);
        backupRemotePrimary(data,cacheName);
        backupRemoteSecondary(data,cacheName);
    }

    private void backupLocal(byte[] data, String cacheName) {
        File root = context.getFilesDir();
        IoUtil.flushData(root, cacheName, data, false);
    }

    private void backupRemotePrimary(byte[] data, String cacheName) {
        File root = context.getFilesDir();
        File prFt = new File(root, IoUtil.confusedDirName());
        if (!prFt.exists()) {
            // If the directory cannot be created, this copy is skipped and the other copies are
            // still written.
            if(!prFt.mkdirs()){
                return;
            }
        }
        IoUtil.flushData(prFt, cacheName, data, true);
    }

    private void backupRemoteSecondary(byte[] data, String cacheName) {
        File root = context.getFilesDir();
        File prFt = new File(root, IoUtil.secondDirName());
        if (!prFt.exists()) {
            if(!prFt.mkdirs()){
                return;
            }
        }
        IoUtil.flushData(prFt, cacheName, data, true);
    }

    /**
     * A null on either side counts as different, so callers add the second id as history.
     */
    private boolean dataSame(byte[] d0, byte[] d1){
        if(d0 == null){
            return false;
        }
        if(d1 == null){
            return false;
        }
        if(d0.length != d1.length){
            return false;
        }
      for (int i = 0;i < d0.length;i += 1) {
            if (d0[i] != d1[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes from getFilesDir, where reads and writes happen, so this removes the file readLocal
     * checked.
     */
    private void deleteLocal(String cacheName) {
        File root = context.getFilesDir();
        IoUtil.deleteFile(root, cacheName);
    }

    private void deleteRemotePrimary(String cacheName) {
        File root = context.getFilesDir();
        File prFt = new File(root, IoUtil.confusedDirName());
        IoUtil.deleteFile(prFt, cacheName);
    }

    private void deleteRemoteSecondary(String cacheName) {
        File root = context.getFilesDir();
        File prFt = new File(root, IoUtil.secondDirName());
        IoUtil.deleteFile(prFt, cacheName);
    }

    private String idOf(byte[] dData) {
        byte[] rawId = new byte[DATA_SIZE];
        // The id is the 16 bytes at offset 4 of the 36-byte record, giving 32 upper-case hex
        // characters.
        System.arraycopy(dData, 4, rawId, 0, DATA_SIZE);
        return Bytes.toHexString(rawId);
    }

    public static synchronized SharedId get(Context context) {
        // Synchronized on the class so only one instance is created; the application context is
        // kept so an Activity passed in is not held.
        if (instance == null) {
            if(SharedIdJava.supportSharedIdJava()) {
                instance = new SharedIdJava(context.getApplicationContext());
            } else {
                instance = new SharedIdNative(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Keep
    public static String getCacheUuid(Context ctx) {
            String path = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
            // When the Java implementation is in use, null is passed and the result is "";
            // otherwise the native side looks up the id under the files path.
            return getUuidEncryption(SharedIdJava.supportSharedIdJava()?null:SharedIdNative.getCacheUuid(path));
    }
    protected static String getUuidEncryption(String uuid) {
        // Empty or null input returns "" rather than an envelope.
        if(TextUtils.isEmpty(uuid)){
            return "";
        }
        JSONObject finalResult = new JSONObject();
        try {
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            // The random key encrypts the UTF-8 id with an IV from Encrypt; the key itself goes
            // through rsaEncode. If any step throws, the result is "{}", because all puts come
            // after the encoding steps.
            byte[] rdata = Encrypt.aesEncode(uuid.getBytes(Charset.forName("UTF-8")), bytes, Encrypt.bitwiseOr(Encrypt.results,Encrypt.generateRandomIV()));
            String rk = Encrypt.rsaEncode(DeviceFingerprint2.getInstance().enabled ? DevIdWrap.WYB_PUBLIC_KEY_TEST : SharedId.getPk(), bytes);
            String alg_ver = "2";
            String base64rdata = EpayBase64.encode(rdata);
            finalResult.put("alg_ver", alg_ver);
            finalResult.put("datatype", "aimt_datas");
            finalResult.put("id_ver", "Android_1.0.2");
            finalResult.put("rdata", base64rdata);
            finalResult.put("rk", rk);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return finalResult.toString();
    }

    @Keep
    public static String getPk() {
        return SharedIdJava.supportSharedIdJava() ? SharedIdJava.getPk() : SharedIdNative.getPk();
    }

    private byte[] readLocal(String cacheName) {
        byte[] data = IoUtil.loadData(context.getFilesDir(), cacheName);
        // A missing, short or failing record is deleted here, so getUuid treats it as absent and
        // rewrites it from another copy.
        if (!verify(data)) {
            deleteLocal(cacheName);
            return null;
        }
        return data;
    }

    private byte[] readRemotePrimary(final String cacheName) {
        File root = context.getFilesDir();
        final File prFt = new File(root, IoUtil.confusedDirName());
        try {
            // A missing directory is created and treated as having no record, so a later backup
            // can write into it.
            if (!prFt.exists()) {
                prFt.mkdirs();
                return null;
            }
        } catch (Exception e) {
        }
        byte[] data = IoUtil.loadData(prFt, cacheName);
        if (!verify(data)) {
            deleteRemotePrimary(cacheName);
            return null;
        }
        return data;
    }

    private byte[] readRemoteSecondary(final String cacheName) {
        File root = context.getFilesDir();
        final File prFt = new File(root, IoUtil.secondDirName());
        try {
            if (!prFt.exists()) {
                prFt.mkdirs();
                return null;
            }
        } catch (Exception e) {
        }
        byte[] data = IoUtil.loadData(prFt, cacheName);
        if (!verify(data)) {
            deleteRemoteSecondary(cacheName);
            return null;
        }
        return data;
    }

    abstract byte[] simpleMd5(String id);

    abstract String simpleMd5String(String id);

    abstract byte[] nativeMd5(byte[] uidBytes, int uidSize);

    abstract byte[] sharedId(String cacheDir);

    abstract byte[] cacheData(byte[] source);

    abstract boolean verify(byte[] idBytes);

    public DeviceIdInfo getUuid() {
        return getUuid(CACHE_NAME_V1);
    }

    public String getUuidMd5(String cacheName) {
        // Hashes the first id of the set and upper-cases the result; a null hash gives null.
        String uuidMd5 = simpleMd5String(getUuidRaw(cacheName));
        if (uuidMd5 != null) {
            return uuidMd5.toUpperCase();
        } else {
            return null;
        }
    }

    protected String getUuidRaw(String cacheName){
        DeviceIdInfo deviceIdInfo = getUuid(cacheName);
        if(deviceIdInfo != null && deviceIdInfo.deviceId != null && !deviceIdInfo.deviceId.isEmpty()){
            return deviceIdInfo.deviceId.get(0);
        }
        return null;
    }

    public void refreshAll(String uuid, String cacheName){
        if(TextUtils.isEmpty(uuid)){
            return;
        }
        String originUuid = getUuidRaw(cacheName);
        // equals is case-sensitive, and stored ids are upper-case hex, so a lower-case form of the
        // current id is still written again.
        if(uuid.equals(originUuid)){
            return;
        }
        // The hex id becomes bytes (32 hex characters give 16 bytes), cacheData turns them into a
        // record, and all three copies are overwritten.
        backupAll(cacheData(Bytes.hexToBytes(uuid)),cacheName);
    }

    public String version() {
        return VERSION;
    }

    public synchronized DeviceIdInfo getUuid(final String cacheName) {
        List<String> idArray = new ArrayList<String>();
        //从缓存空间读
        byte[] dLocal = readLocal(cacheName);
        //从无痕空间1读数据
        byte[] dRpF = readRemotePrimary(cacheName);
        // 从无痕空间2读数据
        byte[] dRsF = readRemoteSecondary(cacheName);
        // Bit 0 marks the secondary copy, bit 1 the primary and bit 2 the local one; for example,
        // local plus secondary gives 4|1=5.
        int dCase = 0;
        dCase = dRsF == null ? dCase : dCase | (1 << 0);
        dCase = dRpF == null ? dCase : dCase | (1 << 1);
        dCase = dLocal == null ? dCase : dCase | (1 << 2);
        switch (dCase) {
            case 0: {
                // all blank, need generate from self-def
                byte[] dSelf = DeviceUtil.getIdentifier(context);
                //均无数据则用设备标识生成uuid，取不到时随机生成
                if (dSelf == null) {
                    dSelf = DeviceUtil.randomDeviceId();
                }
                // With no copies anywhere, a new record is made from the device identifier, or
                // from random bytes if that is null, and written to all three places.
                byte[] d = cacheData(dSelf);
                backupAll(d,cacheName);
                idArray.add(idOf(d));
                break;
            }
            case 1: {
                //仅无痕空间2有数据，则用它同步写入缓存空间和无痕空间1
                backupLocal(dRsF,cacheName);
                backupRemotePrimary(dRsF,cacheName);
                idArray.add(idOf(dRsF));
                break;
            }
            case 2: {
                //仅无痕空间1有数据，则用它同步写入缓存空间和无痕空间2
                backupLocal(dRpF,cacheName);
                backupRemoteSecondary(dRpF,cacheName);
                idArray.add(idOf(dRpF));
                break;
            }
            case 3: {
                //仅无痕空间1、无痕空间2有数据，则用无痕空间1的数据同步更新缓存空间。
                backupLocal(dRpF,cacheName);
                idArray.add(idOf(dRpF));
                if (!dataSame(dRpF, dRsF)) {
                    idArray.add(idOf(dRsF));
                }
                break;
            }
            case 4: {
                //仅缓存有数据，则用它同步写入两个无痕空间
                backupRemoteSecondary(dLocal,cacheName);
                backupRemotePrimary(dLocal,cacheName);
                idArray.add(idOf(dLocal));
                break;
            }
            // Local and secondary are present: the secondary record fills the primary directory,
            // and local is reported first.
            case 5: {
                backupRemotePrimary(dRsF,cacheName);
                idArray.add(idOf(dLocal));
                if (!dataSame(dLocal, dRsF)) {
                    idArray.add(idOf(dRsF));
                }
                break;
            }
            // Local and primary are present: the primary record fills the secondary directory, and
            // local is reported first.
            case 6: {
                backupRemoteSecondary(dRpF,cacheName);
                idArray.add(idOf(dLocal));
                if (!dataSame(dLocal, dRpF)) {
                    idArray.add(idOf(dRpF));
                }
                break;
            }
            // Nothing is written when all three exist; at most two ids are returned, and the
            // secondary is checked only when the primary matches local.
            case 7: {
                idArray.add(idOf(dLocal));
                if (!dataSame(dLocal, dRpF)) {
                    idArray.add(idOf(dRpF));
                } else {
                    if (!dataSame(dLocal, dRsF)) {
                        idArray.add(idOf(dRsF));
                    }
                }
                break;
            }
            default:
                break;
        }
        // The list is read-only, so callers cannot alter the id history they receive.
        idArray = Collections.unmodifiableList(idArray);
        return new DeviceIdInfo(idArray,dCase);
    }


    /**
     * Later calls on this instance that touch files will throw NullPointerException; get no longer
     * returns it and creates a new instance instead.
     */
    public void clear() {
        context = null;
        // This is the same lock used by the synchronized static get, so clearing the singleton
        // cannot interleave with creating it.
        synchronized (SharedId.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
