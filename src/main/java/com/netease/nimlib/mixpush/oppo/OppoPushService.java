/*
 * Routes data messages from the compatible callback service in the same way as OppoAppPushService.
 * A message whose JSON content has "nim" equal to "1" goes to channel 10's onNotificationClick,
 * with all fields as a string map. The rest go to an app service that subclasses
 * OppoPushMessageService. That service is looked up among services in the app's package handling a
 * different action, and the first matching subclass is instantiated and cached in the static
 * delegate. The search runs at most once per process.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透传消息服务：
 * 1. nim 消息由sdk处理;
 * 2. 其余消息交给用户派生自 OppoPushMessageService 的 service 处理
 */

public class OppoPushService extends CompatibleDataMessageCallbackService {

    public static OppoPushMessageService delegate;

    public static boolean alreadySearch = false;

    private OppoPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }
        // This local shadows the static field; the result is published once at the end, so a
        // failed search writes null to the static field.
        OppoPushMessageService delegate = null;
        if (context == null) {
            return null;
        }
        // Set before the query, so an exception or no match still blocks later searches, and later
        // calls return null.
        if (alreadySearch) {
            return null;
        } else {
            alreadySearch = true;
        }
        Intent targetIntent = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE");
        targetIntent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        try {
            List<ResolveInfo> result = packageManager.queryIntentServices(targetIntent, PackageManager.GET_RESOLVED_FILTER);
            if (result != null) {
                for (ResolveInfo info : result) {
                    if (info.serviceInfo != null && info.serviceInfo.packageName.equals(context.getPackageName())) {
                        // 检测用户的PushService 是否派生自 OppoPushMessageService
                        if (OppoPushMessageService.class.isAssignableFrom(Class.forName(info.serviceInfo.name))) {
                            delegate = (OppoPushMessageService) (Class.forName(info.serviceInfo.name).newInstance());
                            // Stops at the first matching service; any later matches are ignored.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OppoPushService.delegate = delegate;
        return OppoPushService.delegate;
    }

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        String extraData = dataMessage.getContent();
        String isNim = "0";
        Map<String, String> params = new HashMap<>();
        // 将extraData的JSON格式转换为Map
        try {
            // Null or empty content leaves isNim "0" and params empty, so the message goes to the
            // delegate.
            JSONObject jsonObject = TextUtils.isEmpty(extraData) ? null : new JSONObject(extraData);
            if (jsonObject != null) {
                // A missing "nim" key throws here before any field is copied.
                isNim = jsonObject.getString("nim");
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact string "1" selects the channel path.
        if (TextUtils.equals(isNim, "1")) {
            MixPushManager.getChannel(10).onNotificationClick(context, params);
        } else {
            OppoPushMessageService service = searchService(context);
            if (service != null) {
                service.processMessage(context, dataMessage);
            }
        }
    }

}
