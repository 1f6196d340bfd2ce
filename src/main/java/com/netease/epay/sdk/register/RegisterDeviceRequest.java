/*
 * Builds and sends the device_regist.htm request from a CustomerDataBus, using BaseData.getBus()
 * when no bus is given. Callers set needLoading, innerRegister and innerToken before calling
 * execute(). execute sends the bus's credentials, app parameters and signature fields, and adds
 * the re-register salt and the token only when they are set. The response body is read twice.
 * First the shortPwdEncodeFactor object is kept as raw JSON text. Then the body is parsed into
 * RegisterData, whose session and account fields are copied onto the bus while h5cRoutes and
 * emulatorInfo go to BaseData.
 */
package com.netease.epay.sdk.register;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.RegisterData;

import org.json.JSONObject;

/**
 * Registers this device and user with the pay service ("device_regist.htm"). The answer opens the
 * session on the bus (session id, accounts, the short-password factor) and gives the SDK its H5
 * routes and device flags; the callback then hears success or the server's failure.
 */
public class RegisterDeviceRequest {
    private final Context context;
    private final CustomerDataBus bus;
    private final RegisterResponseCallback callback;
    private final boolean isMustCookie;
    /**
     * Defaults to true, so a loading indicator is requested unless needLoading(false) is called
     * before execute.
     */
    private boolean needLoading = true;
    /**
     * Both set by innerRegister; the salt is sent only when reRegister is true and the salt is not
     * empty.
     */
    private boolean reRegister;
    private String salt;
    private String epayToken;

    public RegisterDeviceRequest(Context context, CustomerDataBus bus, RegisterResponseCallback callback) {
        this(context, bus, callback, false);
    }

    public RegisterDeviceRequest(Context context, CustomerDataBus bus, RegisterResponseCallback callback, boolean isMustCookie) {
        this.context = context;
        // A null bus means the shared BaseData bus, which is then the one that receives the
        // session fields on success.
        this.bus = bus != null ? bus : BaseData.getBus();
        this.callback = callback;
        this.isMustCookie = isMustCookie;
    }

    /**
     * Returns this, so the call can be chained on the new request before execute.
     */
    public RegisterDeviceRequest needLoading(boolean needLoading) {
        this.needLoading = needLoading;
        return this;
    }

    /**
     * Registers again for a session that the server asked to renew, with the salt it sent.
     */
    public void innerRegister(boolean reRegister, String salt) {
        this.reRegister = reRegister;
        this.salt = salt;
    }

    public void innerToken(String epayToken) {
        this.epayToken = epayToken;
    }

    public void execute() {
        JSONObject params = new JsonBuilder().bus(bus).addNoSession().build();
        // outerAccountId is added only when the bus carries user credentials.
        if (bus.userCredentials != null) {
            LogicUtil.jsonPut(params, "outerAccountId", bus.userCredentials.outerAccountId);
        }
        LogicUtil.jsonPut(params, "appParam", bus.appParam);
        LogicUtil.jsonPut(params, "platformSign", bus.platformSign);
        LogicUtil.jsonPut(params, "timeStamp", bus.timeStamp);
        LogicUtil.jsonPut(params, "bizParamInfo", bus.bizParamInfo);
        LogicUtil.jsonPut(params, "isMustCookie", isMustCookie);
        if (reRegister && !TextUtils.isEmpty(salt)) {
            LogicUtil.jsonPut(params, "reRegisterSalt", salt);
        }
        if (!TextUtils.isEmpty(epayToken)) {
            LogicUtil.jsonPut(params, "epayToken", epayToken);
        }
        // A context that is not a FragmentActivity is passed to HttpClient as null.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        HttpClient.startRequest("device_regist.htm", params, false, activity, new NetCallback<RegisterData>() {
            // Written in onBodyJson and read in success for the same response, so each response's
            // factor is stored with its own data.
            private String factorJson;

            @Override
            public RegisterData onBodyJson(String body) {
                try {
                    // Read from the raw body so the object is stored as its JSON string. A missing
                    // key, or a body that fails to parse here, leaves null, and the Gson parse
                    // still runs.
                    JSONObject factor = new JSONObject(body).optJSONObject("shortPwdEncodeFactor");
                    factorJson = factor == null ? null : factor.toString();
                } catch (Exception e) {
                    factorJson = null;
                }
                return SdkGson.getGson().fromJson(body, RegisterData.class);
            }

            @Override
            public void success(FragmentActivity activity, RegisterData data) {
                // With a null result nothing on the bus changes, yet registerSucc is still called.
                if (data != null) {
                    bus.sessionId = data.sessionId;
                    bus.accountId = data.accountId;
                    bus.coreAccountId = data.coreAccountId;
                    bus.crosId = data.crosId;
                    bus.useLiteParam = data.useLiteParam;
                    // Overwritten on every successful registration, with null when the answer had
                    // no factor.
                    bus.shortPwdEncodeFactor = factorJson;
                    BaseData.h5cRoutes = data.h5cRoutes;
                    BaseData.emulatorInfo = data.emulatorInfo;
                }
                if (callback != null) {
                    callback.registerSucc();
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (callback != null) {
                    callback.registerFail(response);
                }
                // Returns true after passing the response to the callback, which is the only place
                // this class reports a failure.
                return true;
            }
        }, needLoading ? HttpClient.LOADING_SHOW : HttpClient.LOADING_NO);
    }

    /**
     * The callback may be null; results are then only stored on the bus and in BaseData.
     */
    public interface RegisterResponseCallback {
        void registerFail(NewBaseResponse response);

        void registerSucc();
    }
}
