/*
 * Stores certificate (CA) install status in SharedPreferences under two user-bound keys. One is a
 * boolean under "hasCA_" plus RSAConstants.IDENTITY_NO_INDEX. The other is a three-state int under
 * "hasCA_Plus_" plus the MD5 of the current account id. When the index or account id is empty, no
 * key is built: reads return false or CA_PLUS_UNKNOWN and writes do nothing.
 */
package com.netease.epay.sdk.rsa;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

public class Utils {
    private static final String HEAD_CA_ = "hasCA_";
    private static final String HEAD_CA_PLUS_ = "hasCA_Plus_";
    /**
     * Tri-state values of the Plus key; UNKNOWN is the default for a key never written.
     */
    public static final int CA_PLUS_UNKNOWN = 0;
    public static final int CA_PLUS_INSTALLED = 1;
    public static final int CA_PLUS_UN_INSTALLED = 2;

    private static String genKey() {
        if(TextUtils.isEmpty(RSAConstants.IDENTITY_NO_INDEX)){
            // null tells callers that the core factor has not been loaded yet.
            return null;
        }
        return HEAD_CA_ + RSAConstants.IDENTITY_NO_INDEX;
    }

    /**
     * CAPlus key:hasCA_Plus_ + MD5(accountId)
     */
    private static String genKeyPlus() {
        if(TextUtils.isEmpty(BaseData.getCurrentAccountId())){
            return null;
        }
        // Hashing the account id keeps it out of the preference key name; each account gets its
        // own entry.
        return HEAD_CA_PLUS_ + DigestUtil.getMD5(BaseData.getCurrentAccountId());
    }

    public static boolean hasCa(Context context) {
        String caKey = genKey();
        if(caKey == null){
            return false;
        }
        // A key that was never written reads as false.
        return SharedPreferencesUtil.readBoolean(context, caKey,false);
    }

    /**
     * 本地是否安装证书 PLUS 版本 3 种取值 0，1,2
     * 1：安装
     * 2:未安装
     * 0：为初始化状态，视为本地未安装证书
     */
    public static int hasCaPlus(Context context) {
        String caKey = genKeyPlus();
        if(caKey != null){
            return SharedPreferencesUtil.readInt(context, caKey,CA_PLUS_UNKNOWN);
        }
        return CA_PLUS_UNKNOWN;
    }

    /**
     * 更新证书安装状态 use SharedPreferences
     */
    public static void updateCaPlusStatus(Context context, int installed) {
        String caPlusKey = genKeyPlus();
        if(caPlusKey == null){
            return;
        }
        SharedPreferencesUtil.writeInt(context, caPlusKey,installed);
    }

    /**
     * 更新证书安装状态 use SharedPreferences
     */
    public static void updateCaStatus(Context context, boolean hasCA) {
        String caKey = genKey();
        if(caKey == null){
            return;
        }
        SharedPreferencesUtil.saveBoolean(context, caKey, hasCA);
        // Both keys are written together, e.g. hasCA true stores true and CA_PLUS_INSTALLED (1).
        // If IDENTITY_NO_INDEX is empty, the early return skips the Plus key as well, even when an
        // account id exists.
        updateCaPlusStatus(context, hasCA ? CA_PLUS_INSTALLED : CA_PLUS_UN_INSTALLED);
    }
}
