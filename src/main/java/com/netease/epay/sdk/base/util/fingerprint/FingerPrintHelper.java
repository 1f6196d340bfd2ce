/*
 * Handles fingerprint pay on the device: it checks for a sensor with an enrolled finger, keeps a
 * random token per account in the SDK preferences, and runs a FingerprintManager authentication
 * whose outcome goes to the set callback. Every token key is built from the requested account if
 * one is set, otherwise from the SDK's current account. Callers set the callback, and optionally
 * the account, before authenticate(). A success reads the token at that moment and passes it as
 * the signature. stopAuthenticate() cancels only the signal kept from the latest authenticate()
 * call.
 */
package com.netease.epay.sdk.base.util.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * Fingerprint pay on this device: whether it can be used, the pay token kept per account once it
 * is opened, and one authentication at a time whose result goes to the callback (the token, as
 * the signature, on success).
 */
public class FingerPrintHelper {
    private static final String TOKEN_KEY = "epaysdk_fingerprint_token_";
    /**
     * onAuthenticationError reports isLock true only when the platform error code equals this
     * value; every other error code is passed with isLock false.
     */
    private static final int ERROR_LOCKOUT = 7;

    private final Context context;
    private String requestAccountId;
    private SimpleAuthenticationCallback callback;
    private int purpose;
    private CancellationSignal cancellationSignal;

    public FingerPrintHelper(Context context) {
        this.context = context;
    }

    /**
     * 1 when the device has a fingerprint sensor with an enrolled finger, else 0.
     */
    @SuppressWarnings("deprecation")
    public static int checkFingerprintAvailable(Context context) {
        // FingerprintManager exists only from API 23, so older devices and a null context report 0
        // without touching the service.
        if (context == null || Build.VERSION.SDK_INT < 23) {
            return 0;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints() ? 1 : 0;
        } catch (SecurityException e) {
            // Calling these without the fingerprint permission throws SecurityException, which is
            // treated as unavailable.
            return 0;
        }
    }

    public static void deleteToken(String accountId, Context context) {
        // Overwrites the token with an empty string rather than removing the key; containsToken
        // treats empty as absent.
        SharedPreferencesUtil.writeString(context, TOKEN_KEY + accountId, "");
    }

    public void setRequestAccountId(String accountId) {
        this.requestAccountId = accountId;
    }

    public void setCallback(SimpleAuthenticationCallback callback) {
        this.callback = callback;
    }

    /**
     * What the authentication is for (2: verifying a payment).
     */
    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public boolean containsToken() {
        return containsToken(accountId());
    }

    public boolean containsToken(String accountId) {
        // The empty default makes a never-written key and a deleted token both read as no token.
        return !TextUtils.isEmpty(SharedPreferencesUtil.readString(context, TOKEN_KEY + accountId, ""));
    }

    /**
     * Makes a new pay token for the account; it is handed out by the next successful authentication.
     */
    public void generateToken() {
        SharedPreferencesUtil.writeString(context, TOKEN_KEY + accountId(), UUID.randomUUID().toString());
    }

    /**
     * Starts listening for a finger; false when the device can't authenticate.
     */
    @SuppressWarnings("deprecation")
    public boolean authenticate() {
        if (checkFingerprintAvailable(context) != 1) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // Each call replaces the field with a fresh signal, so stopAuthenticate cancels only the
        // newest authentication.
        cancellationSignal = new CancellationSignal();
        try {
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    fail(errorCode == ERROR_LOCKOUT, errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that does not match does not end the listening. It is reported with
                    // code 0 and no lock, and the user may try again.
                    fail(false, 0, "指纹不匹配");
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (callback != null) {
                        // The token is looked up at success time for the account resolved then, so
                        // changing the requested account in between changes which token is sent;
                        // when there is no token the signature is an empty string.
                        callback.onAuthenticationSucceeded(SharedPreferencesUtil.readString(context, TOKEN_KEY + accountId(), ""));
                    }
                }
            }, null);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public void stopAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void fail(boolean isLock, int code, CharSequence msg) {
        if (callback != null) {
            ErrorInfo info = new ErrorInfo();
            info.code = code;
            info.msg = msg == null ? "" : msg.toString();
            callback.onAuthenticationFail(isLock, info);
        }
    }

    private String accountId() {
        // A null or empty requested id falls back to the current account, so after
        // setRequestAccountId("") the current account's token is used.
        return TextUtils.isEmpty(requestAccountId) ? BaseData.getCurrentAccountId() : requestAccountId;
    }

    public interface SimpleAuthenticationCallback {
        void onAuthenticationFail(boolean isLock, ErrorInfo errorInfo);

        void onAuthenticationSucceeded(String signature);
    }

    public static class ErrorInfo {
        public int code;
        public String msg;
    }
}
