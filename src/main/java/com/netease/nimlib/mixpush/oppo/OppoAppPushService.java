/*
 * Receives data messages as a DataMessageCallbackService and routes each one by its JSON content.
 * When the "nim" field is "1", every parsed field goes, as a string map, to the push channel with
 * id 10 as a notification click. Any other message goes to an app-defined
 * OppoAppPushMessageService subclass. That subclass is found by querying the package manager for
 * services in the app's own package that handle the action below. It is instantiated reflectively,
 * cached in the static delegate field, and reused by later calls.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAppPushService extends DataMessageCallbackService {

    /**
     * Static, so it is shared by every instance in the process; this class sets it only on a
     * successful lookup and never clears it.
     */
    public static OppoAppPushMessageService delegate;

    /**
     * Set to true before the query runs, so a lookup that finds nothing or throws is not retried,
     * and later calls return null.
     */
    public static boolean alreadySearch = false;

    /**
     * Runs the lookup at most once per process: after the first attempt, a null delegate stays
     * null. As in OppoPushService, a found instance is stored in delegate and returned by later
     * calls.
     */
    private OppoAppPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }

        if (context == null) {
            return null;
        }

        if (alreadySearch) {
            return null;
        } else {
            alreadySearch = true;
        }

        Intent targetIntent = new Intent("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE");
        targetIntent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        try {
            List<ResolveInfo> result = packageManager.queryIntentServices(targetIntent, PackageManager.GET_RESOLVED_FILTER);
            if (result != null) {
                for (ResolveInfo info : result) {
                    // Only services declared in the app's own package are considered. The first
                    // one whose class extends OppoAppPushMessageService is instantiated reflectively.
                    if (info.serviceInfo != null && info.serviceInfo.packageName.equals(context.getPackageName())) {
                        // 检测用户的PushService 是否派生自 OppoAppPushMessageService
                        if (OppoAppPushMessageService.class.isAssignableFrom(Class.forName(info.serviceInfo.name))) {
                            delegate = (OppoAppPushMessageService) (Class.forName(info.serviceInfo.name).newInstance());
                            return delegate;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        String extraData = dataMessage.getContent();
        String isNim = "0";
        Map<String, String> params = new HashMap<>();
        // 将extraData的JSON格式转换为Map
        try {
            // Null or empty content skips parsing, leaving isNim "0" and params empty, so the
            // message goes to the app's delegate.
            JSONObject jsonObject = TextUtils.isEmpty(extraData) ? null : new JSONObject(extraData);
            if (jsonObject != null) {
                // If "nim" is absent this throws before any field is copied, so params stays empty
                // and isNim stays "0".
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
        // Only the exact string "1" selects the channel path; "0", a missing field or a parse
        // failure all route to the app's service.
        if (TextUtils.equals(isNim, "1")) {
            MixPushManager.getChannel(10).onNotificationClick(context, params);
        } else {
            // Null when no matching service was found, in which case nothing beyond the superclass
            // handling happens to the message.
            OppoAppPushMessageService service = searchService(context);
            if (service != null) {
                service.processMessage(context, dataMessage);
            }
        }
    }

}
