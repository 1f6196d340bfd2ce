/*
 * Wraps a captcha listener so each captcha event is passed on to the inner listener and also
 * turned into a ResultListener report posted on a Handler. A validation becomes a NameValuePair
 * keyed by captureVersion, and an error becomes a failure with the message. A user close becomes a
 * failure carrying a business URSException, sent only after a short delay so that a successful
 * validation arriving first can cancel it. Listener and handler are held weakly; once either is
 * collected, its part is skipped.
 */
package com.netease.loginapi.captcha;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.loginapi.NameValuePair;
import com.netease.loginapi.ResultListener;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSException;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaListener;

import java.lang.ref.WeakReference;

public final class CaptchaListenerWrapper implements Reserved, CaptchaListener {

    public final WeakReference<CaptchaListener> captchaListenerRef;
    public final WeakReference<Handler> handlerRef;
    /**
     * Pending close report, kept in a field so onValidate can cancel it with removeCallbacks.
     */
    public Runnable captchaUserCloseRunnable;
    public final String captureVersion;
    public final ResultListener mRequestVerifyCodeCallback;

    public CaptchaListenerWrapper(ResultListener mRequestVerifyCodeCallback, CaptchaListener captchaListener,
                           Handler handler, String captureVersion) {
        captchaListenerRef = new WeakReference<>(captchaListener);
        handlerRef = new WeakReference<>(handler);
        this.captureVersion = captureVersion;
        this.mRequestVerifyCodeCallback = mRequestVerifyCodeCallback;
    }

    @Override
    public void onClose(Captcha.CloseType closeType) {
        if (handlerRef.get() != null) {
            handlerRef.get().post(() -> Captcha.getInstance().destroy());
            // 收到用户主动关闭后延迟上报，如果onValidate 已经上报了则不再上报
            captchaUserCloseRunnable = this::reportClose;
            // The 80 ms delay is the window in which a successful onValidate can remove this
            // runnable; after it, the -76 "captcha closed!" failure is delivered.
            handlerRef.get().postDelayed(captchaUserCloseRunnable, 80);
        }
        if (captchaListenerRef.get() != null) {
            captchaListenerRef.get().onClose(closeType);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (handlerRef.get() != null) {
            handlerRef.get().post(() -> reportError(message));
        }

        if (captchaListenerRef.get() != null) {
            captchaListenerRef.get().onError(code, message);
        }
    }

    @Override
    public void onReady() {
        if (captchaListenerRef.get() != null) {
            captchaListenerRef.get().onReady();
        }
    }

    @Override
    public void onValidate(String result, String validate, String message) {
        // 收到提交结果，则取消图形验证码用户关闭回调的延迟
        if ("true".equals(result) && handlerRef.get() != null) {
            // Only a result of "true" cancels the pending close report; any other result lets it
            // fire.
            Handler handler = handlerRef.get();
            handler.removeCallbacks(captchaUserCloseRunnable);
        }

        // The validate report is posted whatever the result value; reportValidate itself drops an
        // empty validate string.
        if (handlerRef.get() != null) {
            handlerRef.get().post(() -> reportValidate(validate));
        }

        if (captchaListenerRef.get() != null) {
            captchaListenerRef.get().onValidate(result, validate, message);
        }
    }

    private void reportError(String message) {
        ResultListener requestVerifyResultListener = mRequestVerifyCodeCallback;
        if (requestVerifyResultListener != null) {
            // The failure carries only the prefixed message, with no exception attached.
            requestVerifyResultListener.onFailure("captchaListener:onError:" + message, null);
        }
    }

    /**
     * Example: validate "abc" with captureVersion "v2" is delivered as key "v2", value "abc".
     */
    private void reportValidate(String validate) {
        if (!TextUtils.isEmpty(validate)) {
            ResultListener requestVerifyResultListener = mRequestVerifyCodeCallback;
            if (requestVerifyResultListener != null) {
                NameValuePair nameValuePair = new NameValuePair();
                nameValuePair.value = validate;
                nameValuePair.key = captureVersion;
                requestVerifyResultListener.onResult(nameValuePair);
            }
        }
    }

    private void reportClose() {
        ResultListener requestVerifyResultListener = mRequestVerifyCodeCallback;
        if (requestVerifyResultListener != null) {
            URSException exception = URSException.ofBisuness(-76, "captcha closed!");
            requestVerifyResultListener.onFailure("captchaListener:onClose:", exception);
        }
    }
}
