/*
 * Lets a caller get a one-pass mobile login through two services: a QuickLogin client and a URS
 * API attached under the `product` registry name. The flow has three steps. `tryGetPhoneNumber`
 * first makes sure the registry's SDK config is ready, then prefetches the mobile number.
 * `getOnePassLoginTicket` then turns a QuickLogin token into a URS ticket, and `doTicketLogin`
 * exchanges that ticket for a `URSAccount`. A number prefetched for a product is kept in a static
 * map and sent with the ticket request, so the prefetch should come before the ticket step. Every
 * outcome also goes out as an `ErrorReport` built by `errorLog`.
 */
package com.netease.urs.android.sfl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.SdkRegistry;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSExports;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.impl.task.SdkInitTask;
import com.netease.loginapi.util.Devices;
import com.netease.loginapi.util.SdkUtils;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.urs.android.sfl.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@link OnePassSdk}的默认实现.
 */
public class OnePassSdkImpl implements OnePassSdk, ErrorCodes {
    /**
     * Prefetched mobile numbers keyed by product name. Because the field is static, all instances
     * share it, which is why both reads and writes lock on the class object. The map is written
     * only on a successful prefetch and read by `innerGetTicket`.
     */
    public static Map<String, String> prePhoneNumbers = new HashMap<String, String>();

    /**
     * Main-thread handler that runs any `Runnable` carried in `message.obj`. It returns false, so
     * Android then also passes the message to `Handler.handleMessage`, which does nothing here.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.obj instanceof Runnable) {
                ((Runnable) message.obj).run();
            }
            return false;
        }
    });


    public OnePassSdkConfig sdkConfig;

    /**
     * Created on first use by `getQuickLogin` with the config's biz id, then reused for the
     * prefetch and the token request.
     */
    public QuickLogin quickLogin;

    // URS创建的registry名称
    // 在初始化和后续的场景和传入到创建URSAPI中, 应该是一致的.
    public String product;


    /**
     * Only a null config is rejected. `product` is stored as given and later used to look up the
     * registry, the report and the prefetch map.
     */
    public OnePassSdkImpl(String product, OnePassSdkConfig sdkConfig) {
        if (sdkConfig == null) {
            throw new IllegalArgumentException("Sdk config is null");
        }
        this.sdkConfig = sdkConfig;
        this.product = product;
    }

    /**
     * Runs the task inline when the current thread is the main looper's thread; otherwise it posts
     * the task to `handler`. The message code 1 is not checked by the handler.
     */
    private void callbackOnUIThread(Runnable runnable) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            handler.obtainMessage(1, runnable).sendToTarget();
        }
    }


    /**
     * Builds a report bound to `product` with the given code, message and function name. Callers
     * chain `putParam` and `report(null)` onto it. Success paths pass null for both code and
     * message.
     */
    private ErrorReport errorLog(Integer errorCode, String message, String function) {
        ErrorReport report = ErrorReport.create(product);
        if (report.errorCode == null) {
            report.errorCode = -14;
        }
        report.errorCode = errorCode;
        report.message = message;
        report.function = function;

        return report;
    }

    private QuickLogin getQuickLogin() {
        if (quickLogin == null) {
            quickLogin = QuickLogin.getInstance(URSdk.getContext(), sdkConfig.getBizId());
        }

        return quickLogin;
    }

    /**
     * Points QuickLogin's pre-check at the URS one-click check URL and attaches the device and app
     * JSON from `ursExtData`. It then prefetches the number. Each of the three listener branches
     * ends in at most one call to `callback`.
     */
    private void innerGetPhoneNumber(final Callback<String> callback) {
        String preUrl = URSExports.getURL("/yd/login/client/oneClickCheck.do");
        QuickLogin quickLogin = getQuickLogin();
        quickLogin.setPreCheckUrl(preUrl);
        JSONObject jsonObject = ursExtData();
        quickLogin.setExtendData(jsonObject);
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {

            @Override
            public void onGetMobileNumberSuccess(final String YDToken, final String mobileNumber) {
                // The listener may run off the caller's thread, and the map is static, so the
                // write takes the same class lock as the read in `innerGetTicket`.
                synchronized (OnePassSdkImpl.class) {
                    prePhoneNumbers.put(product, mobileNumber);
                }

                callbackOnUIThread(new Runnable() {
                    public void run() {
                        callback.onSuccess(mobileNumber);
                    }
                });

                errorLog(null, null, "innerGetPhoneNumber")
                        .putParam("YDToken", YDToken)
                        .putParam("mobileNumber", mobileNumber)
                        .report(null);
            }

            @Override
            public void onGetMobileNumberError(final String YDToken, final String msg) {
                callbackOnUIThread(new Runnable() {
                    public void run() {
                        callback.onError(502, msg);
                    }
                });
                // The caller receives 502 with the QuickLogin message, while the report records
                // -70.
                errorLog(-70, msg, "innerGetPhoneNumber")
                        .putParam("YDToken", YDToken)
                        .putParam("msg", msg)
                        .report(null);

            }

            @Override
            public boolean onExtendMsg(JSONObject json) {
                // 510 is the code used when the JSON has no `retCode`. Example:
                // `{"retCode":403,"retMsg":"busy"}` calls `onError(403, "busy")` and returns
                // false. A null `json` or a `retCode` of 201 returns true and sends no callback.
                int retCode = 510;
                if (json != null) {
                    retCode = json.optInt("retCode", retCode);
                }
                if (json != null && retCode != 201) {
                    final int code = retCode;
                    final JSONObject jsonObject = json;
                    callbackOnUIThread(new Runnable() {
                        public void run() {
                            callback.onError(code, jsonObject.optString("retMsg", "server error"));
                        }
                    });

                    return false;
                }
                return true;
            }
        });


    }

    /**
     * Asks URS for a one-pass ticket with the QuickLogin token, the access code and the number
     * prefetched for this product. The number is null if `tryGetPhoneNumber` never succeeded for
     * this product. Unlike the QuickLogin paths, both branches call `callback` directly on
     * whatever thread URS uses, not through `callbackOnUIThread`.
     */
    private void innerGetTicket(String ydToken, String accessToken, final Callback<OnePassLoginTicket> callback) {
        String preNumber = null;

        synchronized (OnePassSdkImpl.class) {
            if (prePhoneNumbers.get(product) != null) {
                preNumber = prePhoneNumbers.get(product);
            }
        }

        URSdk.attach(product, new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, int code, Object data, Object ext) {
                String errMsg = null;
                Integer errCode = null;
                if (data instanceof OnePassLoginTicket) {
                    callback.onSuccess((OnePassLoginTicket) data);
                } else {
                    // A success whose data is not an `OnePassLoginTicket` is passed to the caller
                    // as error 500 and reported as -72.
                    errMsg = "Invalid response data." + data;
                    callback.onError(500, errMsg);
                    errCode = -72;
                }

                errorLog(errCode, errMsg, "innerGetTicket")
                        .putParam("api", api)
                        .putParam("code", code).report(null);
            }

            @Override
            public void onError(URSAPI api, int errType, int code, String msg, Object data, Object ext) {
                // The caller's message puts the error data, the token and the access code on
                // separate CRLF-ended lines. The URS code is passed through unchanged.
                String errMsg = data + "";
                final String message = errMsg + "\r\n" +
                        "ydToken:" + ydToken + "\r\n" +
                        "accessToken:" + accessToken + "\r\n";

                callback.onError(code, message);

                errorLog(-72, errMsg, "innerGetTicket")
                        .putParam("api", api)
                        .putParam("errorType", errType)
                        .putParam("msgUrs", msg)
                        .putParam("code", code).report(null);
            }
        }).getOnePassLoginTicket(sdkConfig.getBizId(), ydToken, accessToken, preNumber);
    }

    /**
     * Collects the app id from the registry's meta value "id", together with the platform, API
     * level, device model and a fixed SDK version string. If the registry has no config, the
     * result is an empty object. Any exception is swallowed, which leaves an object filled only up
     * to the failing put.
     */
    private JSONObject ursExtData() {
        JSONObject jsonObject = new JSONObject();
        try {
            SdkRegistry registry = SdkRegistry.getInstance(product);
            SdkConfig2 sdkConfig2 = registry.config;
            if (sdkConfig2 != null) {
                jsonObject.put("appid", sdkConfig2.getMetaValue("id"));
                jsonObject.put("platform", "android");
                jsonObject.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                jsonObject.put("model", Devices.getModel());
                jsonObject.put("sdkVersion", "2.4.9.4");
            }
        } catch (Exception e) {
            ;
        }

        return jsonObject;

    }

    @Override
    public void tryGetPhoneNumber(final Callback<String> callback) {
        // When the registry has no config, the caller is told through error 500 and nothing
        // else runs.
        SdkConfig2 sdkConfig = SdkRegistry.getInstance(product).config;
        if(sdkConfig == null){
            callbackOnUIThread(new Runnable() {
                public void run() {
                    callback.onError(500, "Sdk registry config is null");
                }
            });
            return;
        }

        // When the id and key fail validation, `SdkInitTask` runs on a new "sdk-init-thread",
        // followed by the prefetch on that same thread. Any exception from either step becomes
        // error 500 carrying the exception's message. With a valid id and key, the prefetch starts
        // on the caller's thread.
        if (!SdkUtils.validateIdAndKey(sdkConfig.getMetaValue("id"), sdkConfig.getKey())) {
            final SdkConfig2 finalSdkConfig = sdkConfig;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new SdkInitTask(finalSdkConfig).execute();
                        innerGetPhoneNumber(callback);
                    } catch (final Exception e) {
                        callbackOnUIThread(new Runnable() {
                            public void run() {
                                callback.onError(500, e.getMessage());
                            }
                        });
                    }
                }
            }, "sdk-init-thread").start();
        } else {
            innerGetPhoneNumber(callback);
        }

    }

    /**
     * Requests a QuickLogin token. On success it hands the token and access code to
     * `innerGetTicket`, so the ticket result arrives through the same `callback`. A token error
     * reaches the caller as 502 on the main thread and is reported as -71. Extended messages are
     * always accepted with true.
     */
    @Override
    public void getOnePassLoginTicket(final Callback<OnePassLoginTicket> callback) {
        QuickLogin quickLogin = getQuickLogin();
        quickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                innerGetTicket(YDToken, accessCode, callback);

                errorLog(null, null, "getOnePassLoginTicket")
                        .putParam("YDToken", YDToken)
                        .putParam("accessCode", accessCode)
                        .report(null);
            }

            @Override
            public void onGetTokenError(final String YDToken, final String msg) {
                callbackOnUIThread(new Runnable() {
                    public void run() {
                        callback.onError(502, msg);
                    }
                });

                errorLog(-71, msg, "getOnePassLoginTicket")
                        .putParam("YDToken", YDToken)
                        .putParam("msg", msg)
                        .report(null);
            }

            @Override
            public boolean onExtendMsg(JSONObject json) {

                return true;
            }
        });
    }

    /**
     * Logs in with a ticket obtained from `getOnePassLoginTicket`. The options object the caller
     * passes in is modified so its account type is always MOBILE, whatever was set before.
     */
    @Override
    public void doTicketLogin(String ticket, LoginOptions options, final Callback<URSAccount> callback) {
        if (options == null) {
            options = new LoginOptions();
        }
        options.setAccountType(LoginOptions.AccountType.MOBILE);

        URSdk.attach(product, new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, int code, Object data, Object ext) {
                String errMsg = null;
                Integer errCode = null;
                // A success without a `URSAccount` becomes error 500 and is reported as -71. A URS
                // error passes its own code and the data string to the caller and is reported as
                // -73. Both call `callback` directly.
                if (data instanceof URSAccount) {
                    callback.onSuccess((URSAccount) data);
                } else {
                    errMsg = "Invalid response data." + data;
                    callback.onError(500, errMsg);

                    errCode = -71;
                }

                errorLog(errCode, errMsg, "doTicketLogin")
                        .putParam("api", api)
                        .putParam("code", code).report(null);

            }

            @Override
            public void onError(URSAPI api, int errType, int code, String msg, Object data, Object ext) {
                String errMsg = data + "";
                callback.onError(code, errMsg);

                errorLog(-73, errMsg, "doTicketLogin")
                        .putParam("api", api)
                        .putParam("errorType", errType)
                        .putParam("code", code)
                        .putParam("msgUrs", msg).report(null);

            }
        }).onePassTicketLogin(ticket, options);
    }
}
