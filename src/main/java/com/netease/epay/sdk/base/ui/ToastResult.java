/*
 * Wraps a custom centered Toast that shows a success or failure icon above a message. Every
 * makeToast overload funnels into the four-argument one. With a null context that overload returns
 * an empty wrapper whose setGravity and show do nothing, so callers need no null check.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.error.ErrorCodeUtil;

public class ToastResult {

    private Toast mToast;

    public static ToastResult makeToast(Context context, boolean success, String msg) {
        ToastResult toastResult = makeToast(context, success, msg, Toast.LENGTH_SHORT);
        return toastResult;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    public static ToastResult makeToast(Context context, boolean success, int msgId) {
        // The string resource is resolved only when a context exists; otherwise null is passed on
        // and the empty wrapper comes back.
        ToastResult toastResult = makeToast(context, success, context == null ? null : context.getResources().getString(msgId), Toast.LENGTH_SHORT);
        return toastResult;
    }

    public static ToastResult makeToast(Context context, boolean success, String msg, int duration) {
        if (context == null) {
            return new ToastResult();
        } else {
            return new ToastResult(context, success, msg, duration);
        }
    }

    private ToastResult() {
    }

    private ToastResult(Context context, boolean success, String msg, int duration) {
        // ErrorCodeUtil strips guide links from the message before it is displayed.
        String newMsg = ErrorCodeUtil.eraseGuideLink(msg);
        View toastView = LayoutInflater.from(context).inflate(R.layout.epaysdk_frag_toastresult, null);
        toastView.setBackgroundResource(R.drawable.epaysdk_bg_black_dialog);
        TextView tvMsg = (TextView) toastView.findViewById(R.id.tv_toastresult_msg);
        tvMsg.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(success ? R.drawable.epaysdk_icon_msg_succ : R.drawable.epaysdk_icon_msg_fail), null, null);
        tvMsg.setText(newMsg);
        mToast = new Toast(context);
        // The toast is centered by default; setGravity can move it before show is called.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(duration);
        mToast.setView(toastView);
    }
}
