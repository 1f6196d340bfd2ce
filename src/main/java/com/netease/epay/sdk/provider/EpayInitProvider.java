/*
 * Runs start-up work from a content provider's onCreate, which the platform calls when the app
 * process starts. It records the start time that getColdTimeStamp later returns and stores the
 * package name as BaseData.appId. Unless the app is a lite target, it loads the saved privacy
 * permissions. When they exist and match the current app version, it schedules device fingerprint
 * setup for an idle moment on a background thread. The data methods return null or 0.
 */
package com.netease.epay.sdk.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import app.device3.DeviceFingerprint;

public class EpayInitProvider extends ContentProvider {
    private static long startTimeStamp;

    @Override
    public boolean onCreate() {
        try {
            // Recorded first, so the cold start time exists even for lite target apps or when a
            // later step throws.
            startTimeStamp = System.currentTimeMillis();
            BaseData.appId = getContext().getPackageName();//appId
            if (AppUtils.isLiteTargetApp(getContext())) {//是聚合SDK调用
                return true;
            }
            // The stored value must start with the current version name to stay valid. Example: a
            // value saved under 2.1.0 read by app 2.2.0 is cleared in memory and in storage, and
            // no fingerprint setup is scheduled.
            BaseData.privacyPermissions = SharedPreferencesUtil.readString(getContext(), "epaysdk_privacy_permissions", "");
            if (!TextUtils.isEmpty(BaseData.privacyPermissions)) {
                BaseData.appVersionFromSelf = AppUtils.getAppVersionName(getContext());
                // A null version name skips this check and keeps the stored permissions.
                if (BaseData.appVersionFromSelf != null && !BaseData.privacyPermissions.startsWith(BaseData.appVersionFromSelf)) {
                    BaseData.privacyPermissions = null;
                    SharedPreferencesUtil.writeString(getContext(), "epaysdk_privacy_permissions", "");
                    return true;
                }

                //在消息队列空闲时再到后台线程执行，不阻塞UI刷新
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        BackgroundDispatcher.getInstance().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        initDeviceFingerprint();
                                    }
                                }
                        );
                        //返回false，表示执行完后就丢弃
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.d(e, null);
        }
        // true is returned on every path, including caught exceptions, which are only logged.
        return true;
    }


    /**
     * 勿删、勿动！！
     */
    @Keep
    public static long getColdTimeStamp() {
        // Returns 0 until onCreate has run in this process.
        return startTimeStamp;
    }

    private void initDeviceFingerprint() {
        // Checked on the background thread when the task runs, so the fingerprint starts only when
        // LogicUtil.canExecuteCode allows it for this context.
        if (LogicUtil.canExecuteCode(getContext())) {
            DeviceFingerprint.initialize((Application) getContext().getApplicationContext(), null);

        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This provider serves no data; every query, insert, update and delete does nothing.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
