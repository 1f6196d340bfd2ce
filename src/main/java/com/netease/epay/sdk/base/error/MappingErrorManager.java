/*
 * Loads a table from the error_code.json asset that maps an error code to a replacement code and a
 * level, then answers lookups against it. startLoadFromDisk schedules a single parse on a
 * background dispatcher; getMappingCode and getMappingLevel block on mLock until mLoaded is set,
 * then fall back to the original code or null when no usable entry exists. mLoaded is set even
 * when the asset is missing or its JSON fails, which releases waiting callers; lookups made before
 * any startLoadFromDisk call keep waiting until one runs.
 */
package com.netease.epay.sdk.base.error;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MappingErrorManager {

    private static final String TAG = "MappingErrorManager";
    private static final String PATH = "error_code.json";

    private Context mContext;

    private final Object mLock = new Object();

    private Map<String, ErrorCodeConfig> mMap;
    private boolean mLoaded = false;
    private static MappingErrorManager INSTANCE;

    private MappingErrorManager() {
    }

    public static MappingErrorManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MappingErrorManager();
        }
        return INSTANCE;
    }

    /**
     * 异步加载 assets 中的错误码映射
     */
    public void startLoadFromDisk(Context context) {
        // This unlocked check only skips dispatch once loading is visibly done; the check inside
        // loadFromDisk keeps the file from being parsed twice when several calls arrive first. The
        // application context is kept because the singleton outlives any caller.
        if (mLoaded || context == null) {
            return;
        }
        mContext = context.getApplicationContext();
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadFromDisk();
            }
        });
    }

    /**
     * 从 assets 加载
     */
    private void loadFromDisk() {
        synchronized (mLock) {
            if (mLoaded) {
                return;
            }
            AssetManager am = mContext.getAssets();
            BufferedSource inStr = null;
            Buffer buffer = new Buffer();
            try {
                inStr = Okio.buffer(Okio.source(am.open(PATH)));
                inStr.readAll(buffer);
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0110");
            } finally {
                try {
                    if (inStr != null)
                        inStr.close();
                } catch (IOException e) {
                    ExceptionUtil.handleException(e, "EP01E8");
                }
            }

            // A missing or unreadable asset leaves the buffer empty, so parsing is skipped and
            // mMap stays null; mLoaded is still set and notifyAll wakes every thread blocked in
            // awaitLoadedLocked.
            if (buffer.size() > 0) {
                String temp = new String(buffer.readByteString().toByteArray(), StandardCharsets.UTF_8);
                readFromJson(temp);
            }
            mLoaded = true;
            mLock.notifyAll();
        }
    }

    /**
     * 解析映射配置
     */
    private void readFromJson(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                if (mMap == null) {
                    mMap = new HashMap<String, ErrorCodeConfig>(100);
                }
                // Expects an object whose errorCodes array holds entries with code, mappingCode
                // and level; optString turns an absent field into an empty string, a later entry
                // with the same code replaces an earlier one, and a failure midway keeps entries
                // already put.
                JSONObject configJson = new JSONObject(content);
                JSONArray jsonArray = configJson.getJSONArray("errorCodes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ErrorCodeConfig config = new ErrorCodeConfig();
                    config.code = obj.optString("code");
                    config.mappingCode = obj.optString("mappingCode");
                    config.level = obj.optString("level");
                    mMap.put(config.code, config);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0112_P");
        }
    }

    /**
     * 获取 mappingCode
     */
    public String getMappingCode(String originErrorCode) {
        synchronized (mLock) {
            awaitLoadedLocked();
            // The table is null after an unreadable asset and empty after JSON that failed before
            // its first entry; both return the caller's code unchanged.
            if (mMap == null || mMap.isEmpty()) {
                LogUtil.d(TAG, "Mapping error is empty");
                return originErrorCode;
            }
            ErrorCodeConfig item = mMap.get(originErrorCode);
            if (item == null || TextUtils.isEmpty(item.mappingCode)) {
                return originErrorCode;
            }
            return item.mappingCode;
        }
    }

    /**
     * 获取 level
     */
    public String getMappingLevel(String originErrorCode) {
        synchronized (mLock) {
            awaitLoadedLocked();
            if (mMap == null || mMap.isEmpty()) {
                return null;
            }
            ErrorCodeConfig item = mMap.get(originErrorCode);
            if (item == null || TextUtils.isEmpty(item.level)) {
                return null;
            } else {
                return item.level;
            }
        }
    }

    /**
     * 等待加载完毕
     */
    private void awaitLoadedLocked() {
        boolean interrupted = false;
        // Loops because wait can return spuriously; an interrupt does not end the wait but is
        // recorded and restored afterwards, so the caller still gets a result and can see the
        // interrupt.
        while (!mLoaded) {
            try {
                mLock.wait();
            } catch (InterruptedException ie) {
                ExceptionUtil.handleException(ie, "EP01E9");
                interrupted = true;
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0113");
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
