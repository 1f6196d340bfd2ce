/*
 * Receives Xiaomi push SDK callbacks and passes each one on to an app-supplied
 * MiPushMessageReceiver, which PushReceiverProvider looks up again on every call. Two callbacks
 * also feed the mix-push channel 5. A notification click whose extras carry the nim parameter goes
 * to that channel instead of the app receiver. A register result first gives its token to the
 * channel, or null if registration failed, and only then reaches the app receiver. Register
 * results for other commands are dropped entirely.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.PushExtrasChecker;
import com.netease.nimlib.mixpush.core.MixPushManager;
import com.netease.nimlib.mixpush.provider.PushReceiverProvider;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public final class MiPushReceiver extends PushMessageReceiver
{
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message)
    {
        // When the lookup yields null the callback is silently dropped; every other forwarding
        // method here follows the same pattern.
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

        if (null != receiver)
        {
            receiver.onCommandResult(context, message);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

        if (null != receiver)
        {
            receiver.onNotificationMessageArrived(context, message);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {
        // 判断是否带有nim参数
        if (PushExtrasChecker.containsNimExtra(message.getExtra()))
        {
            // Clicks tagged with the nim extra are handled only by channel 5, so the app receiver
            // never sees them.
            MixPushManager.getChannel(5).onNotificationClick(context, message);
        }
        else
        {
            MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

            if (null != receiver)
            {
                receiver.onNotificationMessageClicked(context, message);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

        if (null != receiver)
        {
            receiver.onReceivePassThroughMessage(context, message);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument; it is null when the argument list is null or
        // empty.
        String token = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        long resultCode = message.getResultCode();

        // Results for any other command reach neither channel 5 nor the app receiver.
        if ("register".equals(command))
        {
            // Any nonzero result code counts as failure, so the token is cleared: a result code of
            // 1 with arguments ["abc"] still sends onToken(null).
            if (resultCode != 0L)
            {
                token = null;
            }

            // Channel 5 receives the token, or null, before the app receiver is told of the
            // result.
            MixPushManager.getChannel(5).onToken(token);

            MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

            if (null != receiver)
            {
                receiver.onReceiveRegisterResult(context, message);
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions)
    {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiPushReceiver(context);

        if (null != receiver)
        {
            receiver.onRequirePermissions(context, permissions);
        }
    }
}
