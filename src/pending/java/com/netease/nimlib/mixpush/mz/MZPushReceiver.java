/*
 * Receives Meizu push SDK callbacks and passes each one on to an app-supplied MeiZuPushReceiver,
 * which PushReceiverProvider looks up again on every call; if none is found, the callback is
 * dropped. Three callbacks do extra work first. A notification click parses the message's
 * self-defined content as JSON into a map, and a map carrying the nim extra goes to push handler 7
 * instead of the app receiver. A register status hands its push id to handler 7 before forwarding.
 * The notification builder gets the small icon from StatusBarNotificationConfig before the app
 * receiver can adjust it further.
 */
package com.netease.nimlib.mixpush.mz;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.nimlib.NimClient;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.PushExtrasChecker;
import com.netease.nimlib.mixpush.manager.MixPushManager;
import com.netease.nimlib.mixpush.provider.PushReceiverProvider;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.zip.PushJsonParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅族推送回调类
 */
public class MZPushReceiver extends MzPushMessageReceiver
{
    @Override
    public void onMessage(Context context, String s)
    {
        // The receiver is fetched anew for each callback; a null result means the callback goes
        // nowhere.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onMessage(context, s);
        }
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage pushMessage)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onNotificationArrived(context, pushMessage);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage pushMessage)
    {
        // The raw self-defined content is logged before parsing, so the log shows it even when it
        // is not valid JSON.
        Logger2.log("MZ onNotificationClicked extra = " + pushMessage.getSelfDefineContentString());
        JSONObject object = null;
        try
        {
            object = new JSONObject(pushMessage.getSelfDefineContentString());
        }
        catch (JSONException e)
        {
            // On a JSON parse failure the stack trace is only printed, and object stays null; that
            // null is what toMap then receives.
            e.printStackTrace();
        }
        // The nim check runs on this parsed map, not on the MzPushMessage itself.
        Map<String, String> mPushExtra = PushJsonParser.toMap(object);
        // 判断是否带有nim参数
        if (PushExtrasChecker.containsNimExtra(mPushExtra))
        {
            // Handler 7 gets the parsed extras map rather than the raw message, and the app
            // receiver is not called for this click.
            MixPushManager.getPushHandler(7).onNotificationClick(context, mPushExtra);
        }
        else
        {
            MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

            if (null != receiver)
            {
                // The app receiver gets the original MzPushMessage, not the parsed map.
                receiver.onNotificationClicked(context, pushMessage);
            }
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage pushMessage)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onNotificationDeleted(context, pushMessage);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onNotifyMessageArrived(context, s);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onPushStatus(context, pushSwitchStatus);
        }
    }

    @Override
    public void onRegister(Context context, String s)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onRegister(context, s);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus)
    {
        // A push id is reported only when both the status and its push id are non-null; the app
        // receiver below is still called either way, even with a null status.
        if (registerStatus != null && registerStatus.getPushId() != null)
        {
            // Handler 7 learns the push id before the app receiver sees the status.
            MixPushManager.getPushHandler(7).onToken(registerStatus.getPushId());
        }

        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onRegisterStatus(context, registerStatus);
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onSubAliasStatus(context, subAliasStatus);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onSubTagsStatus(context, subTagsStatus);
        }
    }

    @Override
    public void onUnRegister(Context context, boolean b)
    {
        // The SDK's boolean unregister result is passed through unchanged.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onUnRegister(context, b);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus)
    {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onUnRegisterStatus(context, unRegisterStatus);
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder)
    {
        // 优先使用 StatusBarNotificationConfig 配置的图标资源
        StatusBarNotificationConfig statusBarNotificationConfig = NimClient.getOptions().statusBarNotificationConfig;
        // With no config set, the builder keeps the icon the SDK gave it.
        if (statusBarNotificationConfig != null)
        {
            int resId = statusBarNotificationConfig.notificationSmallIconId;
            // 0 is not a valid Android resource id, so it is treated as unset and the builder's
            // icon is left alone.
            if (resId != 0)
            {
                builder.setStatusBarIcon(resId);
            }
        }

        // This callback carries no Context, so the receiver is looked up with NimClient's global
        // context instead.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(NimClient.getContext());

        if (null != receiver)
        {
            // The app receiver runs after the icon is applied, so any icon it sets overrides the
            // configured one.
            receiver.onUpdateNotificationBuilder(builder);
        }
    }

    @Override
    public void onMessage(Context context, Intent intent)
    {
        // Each onMessage overload forwards its own arguments to the matching overload on the app
        // receiver.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onMessage(context, intent);
        }
    }

    @Override
    public void onMessage(Context context, String s, String s1)
    {
        // The two strings go to the app receiver unchanged and in the same order.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuPushReceiver(context);

        if (null != receiver)
        {
            receiver.onMessage(context, s, s1);
        }
    }
}
