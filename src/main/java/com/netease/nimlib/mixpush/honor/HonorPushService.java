/*
 * Receives Honor push messages and tokens and forwards them to an app-defined
 * HonorPushMessageService, found by asking the package manager for a service in the app's own
 * package that handles a nimlib-specific action. The delegate is created by reflection once and
 * kept in a static field. New tokens go first to the channel MixPushManager holds under id 11 and
 * then to the delegate. Events are dropped silently when no delegate exists.
 */
package com.netease.nimlib.mixpush.honor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.netease.nimlib.NimClient;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.core.MixPushChannel;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.sdk.mixpush.HonorPushMessageService;

import java.util.Iterator;
import java.util.List;

public class HonorPushService extends HonorMessageService {

    private static final String TAG = "HonorPushService";

    /**
     * Cached delegate shared by all callers; stays null when the lookup found nothing.
     */
    private static HonorPushMessageService delegate;

    /**
     * Set before the lookup runs, so a lookup that finds nothing is never repeated.
     */
    private static boolean alreadySearch;

    /**
     * Also used by HonorLocalChecker to verify that this service is declared in the manifest.
     */
    protected final static String ACTION = "com.hihonor.push.action.MESSAGING_EVENT";

    private static HonorPushMessageService queryIntentService(
            String action, Context context
    ) {
        Intent intent = new Intent(action);

        intent.setPackage(context.getPackageName());

        PackageManager packageManager = context.getPackageManager();

        try {
            List<ResolveInfo> queryIntentServices = packageManager
                    .queryIntentServices(intent, PackageManager.GET_SIGNATURES);

            if (queryIntentServices != null) {
                Iterator<ResolveInfo> iterator = queryIntentServices.iterator();
                ResolveInfo resolveInfo;
                while (iterator.hasNext()) {
                    resolveInfo = iterator.next();
                    if (resolveInfo.serviceInfo == null) {
                        continue;
                    }

                    // Just provide service in the same package name
                    if (!resolveInfo.serviceInfo.packageName.equals(context.getPackageName())) {
                        continue;
                    }
                    // The first class here that implements HonorPushMessageService wins;
                    // newInstance needs a public no-argument constructor, and the instance
                    // receives onCreate before it is returned.
                    if (HonorPushMessageService.class
                            .isAssignableFrom(Class.forName(resolveInfo.serviceInfo.name))) {
                        // instantiate delegate
                        HonorPushMessageService msgService =
                                (HonorPushMessageService) Class.forName(resolveInfo.serviceInfo.name)
                                        .newInstance();
                        msgService.onCreate(context);
                        return msgService;
                    }
                }
            }

        } catch (Throwable e) {
            // Any Throwable, such as a class that cannot be loaded or constructed, ends the search
            // with null.
            e.printStackTrace();
        }

        return null;
    }

    public static HonorPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }

        // A null context returns before alreadySearch is set, so a later call with a context can
        // still search.
        if (context == null) {
            return null;
        }

        if (alreadySearch) {
            // The lookup is only done once
            return null;
        }
        alreadySearch = true;

        {
            delegate = queryIntentService("com.netease.nimlib.mixpush.honor.action.MESSAGING_EVENT", context);
        }

        return delegate;
    }


    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        Logger2.info("HonorPushService onMessageReceived");
        HonorPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onMessageReceived(message);
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger2.info("HonorPushService onNewToken");
        MixPushChannel c = MixPushManager.getChannel(11);
        c.onToken(token);

        HonorPushMessageService delegate = searchService(NimClient.getContext());
        if (delegate != null) {
            delegate.onNewToken(token);
        }
    }
}
