/*
 * Checks the native Crypto library against Java crypto results in the background. A caller passes
 * a crypto call's inputs, its CryptoMethod and the Java result to verifyCryptoMethod, which queues
 * them on a lazily started HandlerThread. On that thread, handleCryptoMessage repeats the call
 * natively, compares the two results and logs a summary; a mismatch or exception also uploads a
 * monitor event. Work only happens when isTargetApp holds and RelegateManager does not ask for
 * crypto relegation, the same condition isNativeCryptoEnable reports. quit stops the thread and
 * clears the singleton, so the next getProxy builds a fresh instance.
 */
package com.netease.epay.sdk.base.crypto;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.netease.epay.brick.crypto.Crypto;
import com.netease.epay.brick.crypto.CryptoFactor;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.regegate.RelegateManager;
import com.netease.epay.sdk.base.regegate.crypto.ExceptionRelegateStrategy;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

public class CryptoProxy {
    private static final String ACITON = "EpayCryptoMonitor";
    private static final String TAG = "crypto-proxy";
    private static final String TMP_ERROR_CODE = "FC9900";
    /**
     * Singleton instance, created by getProxy and cleared by quit.
     */
    private static CryptoProxy porxy;
    /**
     * proxyHandler and proxyThead are created together on the first eligible verifyCryptoMethod
     * call and dropped together in quit; a null handler is what triggers a new thread.
     */
    private Handler proxyHandler;
    private HandlerThread proxyThead;

    /**
     * Builds the multi-line report used both for logging and for uploads; each value goes through
     * describe.
     */
    private String buildTipMsg(String method, Object param1, Object param2, Object javaResult, Object nativeResult) {
        return "     method       : " + method + "\n     p1           : " + describe(param1) + "\n     p2           : " + describe(param2) + "\n     javaResult   : " + describe(javaResult) + "\n     nativeResult : " + describe(nativeResult) + "\n";
    }

    /**
     * Summarises a value by type and size only, so reports carry no raw inputs or outputs. A
     * 16-byte array becomes "byte[16]", "abc" becomes "String(3)", and a CryptoFactor becomes its
     * simple class name.
     */
    private static String describe(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof byte[]) {
            return "byte[" + ((byte[]) value).length + "]";
        }
        if (value instanceof CharSequence) {
            return "String(" + ((CharSequence) value).length() + ")";
        }
        return value.getClass().getSimpleName();
    }

    private CryptoProxy() {
    }

    public static CryptoProxy getProxy() {
        if (porxy == null) {
            synchronized (CryptoProxy.class) {
                if (porxy == null) {
                    porxy = new CryptoProxy();
                }
            }
        }
        return porxy;
    }

    /**
     * Re-runs the crypto call with the native implementation and compares it with the Java result,
     * which is passed as the last argument (the method is the one before it).
     */
    private void handleCryptoMessage(Message message) {
        // Declared outside the try so the catch block can still report whatever was read before
        // the failure.
        CryptoMethod cryptoMethod = null;
        Object param1 = null;
        Object param2 = null;
        Object javaResult = null;
        Object nativeResult = null;
        try {
            // Expected layout: args[0] is the first input and args[1] the second for two-input
            // methods, followed by the CryptoMethod and then the Java result. For example,
            // encode(s, k) arrives as [s, k, CRYPTO_ENCODE_METHOD, javaResult], and a single-input
            // call as [p1, method, result].
            Object[] args = (Object[]) message.obj;
            javaResult = args[args.length - 1];
            cryptoMethod = (CryptoMethod) args[args.length - 2];
            param1 = args[0];
            switch (cryptoMethod) {
                case CRYPTO_ENCODEPWD_METHOD:
                    param2 = args[1];
                    nativeResult = Crypto.encodePwd((String) param1, (CryptoFactor) param2);
                    break;
                case CRYPTO_GETMD5_METHOD:
                    nativeResult = Crypto.getMD5((String) param1);
                    param2 = null;
                    break;
                case CRYPTO_GETFLEXIBLESECRET_METHOD:
                    nativeResult = Crypto.getFlexibleSecret((String) param1);
                    param2 = null;
                    break;
                case CRYPTO_TOHEXSTRING_METHOD:
                    nativeResult = Crypto.toHexString((byte[]) param1);
                    param2 = null;
                    break;
                case CRYPTO_GETAESKEY_METHOD:
                    nativeResult = Crypto.getAesKey((CryptoFactor) param1);
                    param2 = null;
                    break;
                case CRYPTO_AESENCODE_METHOD:
                    param2 = args[1];
                    nativeResult = Crypto.aesEncode((String) param1, (CryptoFactor) param2);
                    break;
                case CRYPTO_ENCODE_METHOD:
                    param2 = args[1];
                    nativeResult = Crypto.encode((String) param1, (String) param2);
                    break;
                case CRYPTO_DECODE_METHOD:
                    param2 = args[1];
                    nativeResult = Crypto.decode((byte[]) param1, (String) param2);
                    break;
                case CRYPTO_BASE64ENCODE_METHOD:
                    nativeResult = Crypto.base64Encode((byte[]) param1);
                    param2 = null;
                    break;
                case CRYPTO_BASE64DECODE_METHOD:
                    nativeResult = Crypto.base64Decode((String) param1);
                    param2 = null;
                    break;
                // With no native result, verification passes only if the Java result is also null.
                default:
                    param2 = null;
                    nativeResult = null;
                    break;
            }
            // Strings are compared with equals and byte arrays by length, then element by element;
            // any other Java result type passes only when both results are null. For example, Java
            // "ab12" against native "AB12" fails, as do two equal-length arrays that differ at
            // index 3.
            boolean verified = true;
            if (javaResult instanceof String) {
                if (!javaResult.equals(nativeResult)) {
                    verified = false;
                }
            } else if (javaResult instanceof byte[]) {
                byte[] javaBytes = (byte[]) javaResult;
                if ((nativeResult instanceof byte[]) && javaBytes.length == ((byte[]) nativeResult).length) {
                    byte[] nativeBytes = (byte[]) nativeResult;
                    for (int i = 0; i < javaBytes.length; i++) {
                        if (javaBytes[i] != nativeBytes[i]) {
                            verified = false;
                            break;
                        }
                    }
                } else {
                    verified = false;
                }
            } else if (javaResult != null || nativeResult != null) {
                verified = false;
            }
            log("crypto-proxy-result", verified ? "verify success!" : "verify fail!");
            String tipMsg = buildTipMsg(cryptoMethod.name(), param1, param2, javaResult, nativeResult);
            log(TAG, tipMsg);
            // Only mismatches are uploaded; matches are just logged.
            if (!verified) {
                uploadSentry(tipMsg);
            }
        } catch (Exception e) {
            String tipMsg = buildTipMsg(cryptoMethod != null ? cryptoMethod.name() : null, param1, param2, javaResult, nativeResult);
            String errorMsg = tipMsg + Log.getStackTraceString(e);
            log("crypto-proxy-result", errorMsg);
            uploadSentry(errorMsg);
            ExceptionRelegateStrategy.ins.updateRecord(true);
        }
    }

    /**
     * True only outside plugin mode and when BaseData.appId equals one fixed package name or
     * starts with a fixed prefix; a null appId gives false.
     */
    private boolean isTargetApp() {
        String appId;
        return !ControllerRouter.supportPluginMode() && (appId = BaseData.appId) != null && ("com.netease.epay".equals(appId) || BaseData.appId.startsWith("com.netease.epaysdk"));
    }

    /**
     * Logcat output is limited to apps whose appId starts with the same prefix checked in
     * isTargetApp, so other hosts see nothing.
     */
    private void log(String tag, String msg) {
        String appId = BaseData.appId;
        if (appId != null && appId.startsWith("com.netease.epaysdk")) {
            Log.i(tag, msg);
        }
    }

    /**
     * Packs the report into a Watch event under the monitor action and the FC9900 code and hands
     * it to PacManHelper.
     */
    private void uploadSentry(String errorDes) {
        Watch.Builder builder = new SWBuilder();
        builder.action("EpayCryptoMonitor");
        builder.errorCode("FC9900");
        builder.errorDes(errorDes);
        PacManHelper.eat(builder.build());
    }

    /**
     * Same gate that verifyCryptoMethod applies, evaluated fresh on each call and logged.
     */
    public boolean isNativeCryptoEnable() {
        boolean enable = isTargetApp() && !RelegateManager.ins.isCryptoNeedRelegate();
        log(TAG, "isNativeCryptoEnable " + enable);
        return enable;
    }

    /**
     * Holds the class lock, as verifyCryptoMethod does, so teardown and lazy thread startup do not
     * interleave.
     */
    public void quit() {
        synchronized (CryptoProxy.class) {
            HandlerThread handlerThread = this.proxyThead;
            if (handlerThread != null && handlerThread.isAlive()) {
                this.proxyThead.quit();
                this.proxyThead = null;
            }
            this.proxyHandler = null;
            // After this, getProxy returns a new instance. A caller still holding this one would
            // start a new thread on its next eligible verifyCryptoMethod call, since proxyHandler
            // is null.
            porxy = null;
        }
        log(TAG, "======================ProxyThead Quit=======================");
    }

    /**
     * Returns at once; the comparison runs later on CryptoProxyThread, one message at a time in
     * queue order. Ineligible calls are dropped without logging.
     */
    public void verifyCryptoMethod(Object... args) {
        synchronized (CryptoProxy.class) {
            if (isTargetApp() && !RelegateManager.ins.isCryptoNeedRelegate()) {
                if (this.proxyHandler == null) {
                    log(TAG, "======================ProxyThead Start=======================");
                    HandlerThread handlerThread = new HandlerThread("CryptoProxyThread");
                    this.proxyThead = handlerThread;
                    handlerThread.start();
                    this.proxyHandler = new Handler(this.proxyThead.getLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            CryptoProxy.this.handleCryptoMessage(message);
                        }
                    };
                }
                // The varargs array is passed as is, so args must match the layout
                // handleCryptoMessage expects.
                Message message = Message.obtain();
                message.obj = args;
                this.proxyHandler.sendMessage(message);
            }
        }
    }
}
