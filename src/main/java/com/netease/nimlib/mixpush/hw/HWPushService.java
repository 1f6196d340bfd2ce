/*
 * Receives Huawei HMS push callbacks and relays each one to an app-defined HWPushMessageService
 * delegate. The delegate is located once through the package manager: first a service in the app's
 * package handling the nimlib action, then, if none is found, one handling the HMS messaging
 * action. It is instantiated by reflection and cached in a public static field. New tokens are
 * also sent to the channel MixPushManager holds under id 6 before the delegate sees them.
 */
package com.netease.nimlib.mixpush.hw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.NimClient;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.sdk.mixpush.HWPushMessageService;

import java.util.List;

/**
 * 收到通知或透传,只要用户集成了com.netease.nimlib.mixpush.hw.HWPushService,就会进入此类进行初步处理
 */

public class HWPushService extends HmsMessageService {
    private static final String TAG = "HWPushService";
    /**
     * Public, so code outside this class can set or replace the delegate; once non-null,
     * searchService returns it without any lookup.
     */
    public static HWPushMessageService delegate;

    /**
     * Public and shared by both lookups; once true, a failed search is not retried unless this is
     * reset to false.
     */
    public static boolean alreadySearch;

    /**
     * The first class in this package that implements HWPushMessageService is instantiated through
     * its no-argument constructor and given onCreate before it is returned.
     */
    private static HWPushMessageService queryIntentService(String action, Context context) {
        Intent intent = new Intent(action);
        HWPushMessageService msgService;
        intent.setPackage(context.getPackageName());

        PackageManager packageManager = context.getPackageManager();

        try {
            List<ResolveInfo> queryIntentServices = packageManager
                    .queryIntentServices(intent, PackageManager.GET_SIGNATURES);
            if (queryIntentServices == null) {
                return null;
            }

            for (ResolveInfo resolveInfo : queryIntentServices) {
                if (resolveInfo.serviceInfo == null) {
                    continue;
                }

                // Just provider service in same package name
                if (!resolveInfo.serviceInfo.packageName.equals(context.getPackageName())) {
                    continue;
                }
                if (HWPushMessageService.class
                        .isAssignableFrom(Class.forName(resolveInfo.serviceInfo.name))) {
                    // instantiate delegate
                    msgService = (HWPushMessageService) Class.forName(resolveInfo.serviceInfo.name).newInstance();
                    msgService.onCreate(context);
                    return msgService;
                }
            }

        } catch (Exception e) {
            // Only Exception reaches this handler; an Error thrown by Class.forName or the
            // constructor passes to the caller.
            e.printStackTrace();
        }

        return null;
    }

    public static HWPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }

        // A null context returns before alreadySearch is set, leaving the search open for a later
        // call.
        if (context == null) {
            return null;
        }

        if (alreadySearch) {
            // The lookup is only done once
            return null;
        }
        alreadySearch = true;

        delegate = queryIntentService("com.netease.nimlib.mixpush.hw.action.MESSAGING_EVENT",
                context);
        // Both actions are tried under the single alreadySearch flag, so the fallback also runs at
        // most once.
        if (delegate == null) {
            // Search "com.huawei.push.action.MESSAGING_EVENT" service
            delegate = queryIntentService("com.huawei.push.action.MESSAGING_EVENT", context);
        }

        return delegate;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger2.info("HWPushService onMessageReceived");
        // Each callback below follows the same pattern: log, resolve the delegate with the global
        // context, and forward only if one exists.
        HWPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onMessageReceived(message);
        }
    }

    @Override
    public void onDeletedMessages() {
        Logger2.info("HWPushService onDeletedMessages");
        HWPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onDeletedMessages();
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        Logger2.info("HWPushService onMessageSent");
        HWPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onMessageSent(msgId);
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Logger2.info("HWPushService onSendError");
        HWPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onSendError(msgId, exception);
        }
    }


    @Override
    public void onNewToken(String token) {
        Logger2.info("HWPushService onNewToken");

        // A channel must be registered under id 6 before a token arrives, because the returned
        // channel is used directly.
        MixPushChannel c = MixPushManager.getChannel(6);
        c.onToken(token);

        HWPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onNewToken(token);
        }
    }

}
