/*
 * Wraps an API callback so each outcome, after it is forwarded to the caller's callback, is
 * written into the builder's ErrorReport and reported. Successes are reported at once with the
 * message "success". Errors go through a DiagnoseCallback, which is handed to
 * DiagnoseResultDispatcher for every second network error and otherwise invoked at once with no
 * network trace.
 */
package com.netease.loginapi.expose;

import com.netease.loginapi.DiagnoseResultDispatcher;
import com.netease.loginapi.ErrorReport;
import com.netease.loginapi.SdkConfig2;

/**
 * uploadLog API的成功回调 & 监控网络异常从而进行网络监测回调
 */
public class CommonApiCallbackHandler extends ApiCallbackWrapper {
    /**
     * Static, so the sampling count is shared by all handler instances.
     */
    public static int networkErrorCount;

    public final URSAPIBuilder mApiBuilder;

    public CommonApiCallbackHandler(URSAPIBuilder builder,
			URSAPICallback callback) {
        super(callback);
        mApiBuilder = builder;
    }

    private boolean isNetworkError(URSException exception) {
        boolean isNetworkError = false;
        if (exception == null) {
            return false;
        }
        // These include the codes URSException.from assigns to socket, timeout, SSL, unknown-host
        // and SdkRuntimeException failures, plus 2002.
        switch (exception.getCode()) {
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2010:
            case 2011:
            case 2012:
            case 2013:
            case 2014:
                isNetworkError = true;
                break;
            default:
                break;
        }
        return isNetworkError;
    }

    /**
     * 上报日志
     *
     * @param netTrace   网络监测日志
     * @param code      API 当前返回码
     * @param msg       API 返回的错误 msg 如果有的话
     */
    private ErrorReport uploadLog(String netTrace, Integer code, String msg) {
		ErrorReport errorTraceInfo = null;
		try {
			// Reuses the builder's ErrorReport when config() created one, so the fields set here
			// overwrite the previous call's values; without config() a new report is built from
			// the builder's null config.
			errorTraceInfo = mApiBuilder.getErrorTraceInfo();
			SdkConfig2 config = mApiBuilder.getConfig();
			// 未设置配置时做个兼容
			if (errorTraceInfo == null) {
				errorTraceInfo = new ErrorReport(config);
			}
			errorTraceInfo.netTrace = netTrace;
			if (errorTraceInfo.errorCode == null) {
				errorTraceInfo.errorCode = -14;
			}
			errorTraceInfo.errorCode = code;
			errorTraceInfo.message = msg;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here yields null, and the callers then skip reporting.
			return null;
		}
        return errorTraceInfo;
    }

    @Override
    public void onError(URSAPI api, int type, int code, String msg, Object response, Object tag) {
        super.onError(api, type, code, msg, response, tag);

        // http 请求或网络相关错误
        boolean isNetworkError = (type == URSException.RUNTIME_EXCEPTION || type == URSException.IO_EXCEPTION) && isNetworkError((URSException) response);
        // Both branches end in logApiResult; the dispatcher path only fills netTrace later with
        // its diagnosis.
        DiagnoseResultDispatcher.DiagnoseCallback diagnoseCallback = netTrace -> logApiResult(code, msg, response, api, type, tag, netTrace);

        // The counter is read and then incremented: values 0, 1, 2, 3 give remainders 0, 1, 0, 1,
        // so the 2nd, 4th and later even-numbered network errors are sent for diagnosis.
        if (isNetworkError) {
            // 每两次网络错误中一次触发诊断
            if (networkErrorCount++ % 2 == 1) {
                // 托管给网络诊断结果分发器
                DiagnoseResultDispatcher.getInstance().addCallback(diagnoseCallback);
            } else {
                // 未命中采样，直接返回，不做网络诊断
                diagnoseCallback.onResult(null);
            }
        } else {
            // 非网络错误
            // 无网络诊断结果
            diagnoseCallback.onResult(null);
        }

    }

    @Override
    public void onSuccess(URSAPI act, int code, Object responseObj, Object tag) {
        super.onSuccess(act, code, responseObj, tag);
		ErrorReport errorReport = uploadLog(null, code, "success");
		if (errorReport != null) {
			errorReport.putParam("api", act)
					.putParam("tag", tag)
					.report(null);
		}
    }

    private void logApiResult(int code, String msg, Object response, URSAPI api, int type, Object tag, String netTrace) {
		ErrorReport errorReport = uploadLog(netTrace, code, msg);
		if (errorReport != null) {
			// Only a Throwable response is attached to the report; other error payloads are left
			// out.
			Throwable throwable = response instanceof Throwable ? (Throwable) response : null;
			errorReport.putParam("api", api)
					.putParam("errorType", type)
					.putParam("tag", tag)
					.report(throwable);
		}
    }
}
