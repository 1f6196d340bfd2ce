/*
 * Base interceptor for API responses. On success it first gives the subclass's handleResult the
 * result; unless that returns true, it reports the result and calls the builder's callback. On
 * error it reports the exception and offers it to handler 7, then to the handler for its error
 * type. If neither claims it, both callback overloads run. When the root cause is an SdkException
 * or DecryptException, it clears stored keys and login data. Both paths may upload device info
 * found in a response header.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSErrorHandler;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.comms.AsyncCommsBuilder;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.CodeMerge;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.SdkUtils;
import com.netease.loginapi.util.Trace;

public abstract class UrsResponseInterceptor implements AsyncHttpComms.IUrsInterceptor {
    /**
     * Maps an error type to the APIs whose errors skip both global handlers; a type with no entry
     * yields null.
     */
    public static SparseArray<URSAPI[]> errorApisByType = new SparseArray<URSAPI[]>();

    /**
     * Skipped when either half of the merged api.code is zero. For a URSException the subcode is
     * the API half and the content is the exposed error or else the message. For any other result
     * the subcode is the product half and the content is the Exposed data, or null.
     */
    public final void reportResult(URSAPI api, Object result) {
        final int productCode = CodeMerge.getHighCode(api.code);
        final int apiCode = CodeMerge.getLowCode(api.code);
        if (productCode == 0 || apiCode == 0) {
            return;
        }
        Object content = null;
        int type = api.code;
        int code = 0, subcode = productCode;
        if (result instanceof URSException) {
            URSException urse = (URSException) result;
            code = urse.getCode();
            subcode = apiCode;
            content = urse.getExposedErrorResponse() == null ? urse.getMessage() : urse.getExposedErrorResponse();
        } else if (result instanceof Exposed) {
            content = ((Exposed) result).getExposedData(true);
        }
        AbstractURSSdk.dispatchMessage(subcode, code, type, content);
    }

    @Override
    public void onError(URSException cause, AsyncCommsBuilder commsBuilder, int type, Object request) {
        URSAPI api = URSAPI.UNKNOWN;
        URSException urse = cause;
        final URSAPIBuilder urs = commsBuilder.getURSAPIBuilder();
        // An ApiTaskException carries its own API; any other exception maps its numeric type
        // through URSAPI.from.
        final URSAPI ursApi = (urse instanceof ApiTaskException) ? (((ApiTaskException) urse).api) : URSAPI.from(type);
        final SdkConfig cfg = urs.getConfig();
        // The exception is passed as the header source, so device info must be read before
        // setHeaders(null) below clears its headers.
        if (cfg != null) {
            uploadDeviceInfo(SdkRegistry.context, ursApi, urse, cfg.getString("id"), cfg.getProduct(), commsBuilder.getURSAPIBuilder());
        }
        urse.setHeaders(null);
        // 上报错误日志
        reportResult(ursApi, cause);

        final Context context = SdkRegistry.context;
        final int errorType = urse.getType();
        // Falls back from the exposed error response to the URS error info and finally to the
        // exception itself, so response is never null.
        Object response = (urse.getExposedErrorResponse() == null) ? urse.getUrsErrorInfo() : urse.getExposedErrorResponse();
        if (response == null) {
            response = urse;
        }

        final URSAPI[] blocked = errorApisByType.get(errorType, null);
        final String message = urse.getUrsMsg();
        boolean handled = false;//拦截器优先处理请求，如果拦截器拦截成功，则不执行后续错误处理者。
        // Handler 7 is tried first, for every error type. Both it and the type-specific handler
        // are skipped when the builder disallows interruption or the API is listed for this error
        // type.
        URSErrorHandler handler = URSdk.getGlobalErrorHandler(7);
        if (handler != null && !urs.isInterruptErrorDisallowed() && !Commons.inArray(ursApi, blocked)) {
            handled = handler.handle(context, ursApi, errorType, urse.getCode(), message, response);
        }

        handler = URSdk.getGlobalErrorHandler(errorType);
        if (!handled && handler != null && !urs.isInterruptErrorDisallowed() && !Commons.inArray(ursApi, blocked)) {
            handled = handler.handle(context, ursApi, errorType, urse.getCode(), message, response);
        }

        if (!handled) {
            URSAPICallback callback = urs.getCallback();
            if (callback != null) {
                callback.onError(ursApi, errorType, urse.getCode(), message, response, urs.getTag());
                // 两种回调方式同时分发
                callback.onError(ursApi, errorType, urse.getCode(), urse.getSubCode(), message, response, urs.getTag());
            }
        }

        // 根异常为配置或解密异常时，清除本地配置和登录数据
        try {
            // Walks at most 10 causes toward the root and stops if the chain loops back to urse.
            // For example, A caused by B caused by C ends with ex = C. An exception with no cause
            // is tested itself.
            Throwable ex = urse;
            for (int i = 0; ex != null && i < 10 && ex.getCause() != null; i++) {
                if ((ex = ex.getCause()) == urse) {
                    break;
                }
            }
            // A null cfg makes this throw, and the catch below swallows it.
            if ((ex instanceof SdkException) || (ex instanceof DecryptException)) {
                cfg.removeKeys(SdkConfig.getDefaultKey(), new String[]{"init_way", "id", "key", "URSRSK_0"});
                cfg.clearLoginData();
            }
        } catch (Exception ign) {
            ign.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object body, AsyncCommsBuilder commsBuilder, int apiInt, Object request) {
        URSAPI api = URSAPI.from(apiInt);
        URSAPIBuilder urs = commsBuilder.getURSAPIBuilder();
        // Returning true here suppresses reporting and the callback, but not the device-info
        // upload below.
        final boolean handled = handleResult(body, urs, apiInt, request);
        if (!handled) {
            reportResult(api, body);
            if (urs != null) {
                URSAPICallback callback = urs.getCallback();
                if (callback != null) {
                    Object content = null;
                    if (body instanceof Exposed) {
                        content = ((Exposed) body).getExposedData(false);
                    }
                    // The code comes from a URSResponse body and is 0 for any other body.
                    callback.onSuccess(api, body instanceof URSResponse ? ((URSResponse) body).getCode() : 0, content, urs.getTag());
                }
            }
        }
        if (body instanceof HttpHeaders) {
            final SdkConfig cfg = urs == null ? null : urs.getConfig();
            if (cfg != null) {
                this.uploadDeviceInfo(SdkRegistry.context, api, (HttpHeaders) body, cfg.getString("id"), cfg.getProduct(), urs);
            }
        }
    }

    /**
     * Runs first on each success; returning true means the subclass has consumed the result.
     */
    public abstract boolean handleResult(Object body, URSAPIBuilder builder, int apiId, Object request);


    public final void uploadDeviceInfo(final Context context, final URSAPI api, final HttpHeaders headers, final String proId, final String product, final URSAPIBuilder urs) {
        try {
            final Header header = headers.getFirstHeader(CommsFactory.withLhnpPrefix("LH_DeviceInfo"));
            if (header != null) {
                // 仅以下接口需要上传设备信息
                switch (api.ordinal()) {
                    case 1:
                    case 4:
                    case 7:
                    case 16:
                    case 17:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        break;
                    default:
                        return;
                }
                DeviceInfoUploader uploader = DeviceInfoUploader.instance;
                Context appContext = context.getApplicationContext();
                String deviceInfo = header.getValue();
                // Upload needs an application context, a proId accepted by validateId, and a
                // device-info value of exactly 32 characters.
                if (appContext != null && SdkUtils.validateId(proId) && !TextUtils.isEmpty(deviceInfo) && deviceInfo.length() == 32) {
                    SdkConfig2 config = urs.getConfig();
                    new DeviceInfoUploader.Info(appContext, deviceInfo, proId, product).request(config, new DeviceInfoUploadCallback(uploader, urs));
                    Trace.p(DeviceInfoUploader.class, "Do DeviceInfo Upload:%s", deviceInfo);
                }
            }
        } catch (Throwable ign) {

        }
    }
}
