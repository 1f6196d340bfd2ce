/*
 * Wraps an API callback so that a 670 response code leads to a verification-code step and a second
 * login request. Other codes go straight to the wrapped callback. For 670 the work moves to the
 * main thread and the sdk opens the code view. Its result is sent with the stored credentials to
 * /interfaces/yd/pwdlogin.do, while a view error goes to the wrapped callback through
 * sdk.notifyError.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.ApiCallbackWrapper;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration;
import com.netease.loginapi.library.vo.PMobileLogin;
import com.netease.nis.captcha.CaptchaListener;

/**
 * URSAPICallback的包装器。当收到670返回码时会先展示验证码页面，通过后会调用/interfaces/yd/pwdlogin.do同时附加验证码对应的结果
 */
public class CaptchaLoginCallback extends ApiCallbackWrapper {
    /**
     * These fields are copied unchanged from the constructor and replayed on the retry; account
     * and secret take the captchaId and appSecret arguments.
     */
    public final URSCaptchaConfiguration captchaConfiguration;
    public final String account;
    public final String secret;
    public final LoginOptions loginOptions;
    public final URSAPI api;
    public final PayMethodType requestContext;
    public final int[] codes;
    public final Class responseType;
    public final CaptchaListener captchaListener;
    public final URSdkImpl sdk;


    /**
     * 创建一个验证码登录回调
     *  @param sdk
     *              调用该回调的SDK对象，该回调中会使用 sdk的方法。
     * @param urssdkapicallback
     *              原始回调URSAPICallback
     * @param ursCaptchaConfiguration
     *              验证码相关配置
     * @param loginOptions
     *              登录属性
     * @param ursapi
     *              重新请求时使用的接口
     * @param requestContext
     *              重新请求时传递的参数
     * @param acceptCodes
     *              表示只接受该数组表示的错误码
     * @param responseType
     *              表示服务器端返回的数据类型
     * @param captchaListener
     *              验证码相关的监听器
     */
    public CaptchaLoginCallback(
            URSdkImpl sdk,
            URSAPICallback urssdkapicallback ,
            URSCaptchaConfiguration ursCaptchaConfiguration,
            String captchaId,
            String appSecret,
            LoginOptions loginOptions,
            URSAPI ursapi,
            PayMethodType requestContext,
            int[] acceptCodes,
            Class responseType,
            CaptchaListener captchaListener) {
        super(urssdkapicallback);
        this.sdk = sdk;
        captchaConfiguration = ursCaptchaConfiguration;
        account = captchaId;
        secret = appSecret;
        this.loginOptions = loginOptions;
        this.api = ursapi;
        this.requestContext = requestContext;
        this.codes = acceptCodes;
        this.responseType = responseType;
        this.captchaListener = captchaListener;
    }

    @Override
    public void onSuccess(URSAPI ursapi, int code, Object data, Object context) {
       // For 670 the data payload must be a String, because loginMobileWithCaptcha casts it before
       // opening the code view.
       if(code == 670){
           // The new request uses the api field, while this response's ursapi is kept only for
           // error reporting; the context argument is not forwarded.
           URSdkImpl.runOnMainThread(sdk, () -> loginMobileWithCaptcha(captchaConfiguration, data, account, secret, loginOptions, api,
                   requestContext, codes, responseType, ursapi, captchaListener));
       }else {
           // Non-670 codes reach the wrapped callback unchanged and are dropped when it is null.
           if(originalCallback != null)
               originalCallback.onSuccess(ursapi, code, data, context);
       }
    }

    /**
     * 使用验证码信息再次登录
     * @param ursCaptchaConfiguration
     *              验证码设置
     * @param binding
     *              服务器第一次返回的验证数据
     * @param loginOptions
     *              登录属性
     * @param currentApi
     *              重新请求时使用的接口
     * @param requestContext
     *              重新请求时传递的参数
     * @param acceptCodes
     *              表示只接受该数组表示的错误码
     * @param responseType
     *              表示服务器端返回的数据类型
     * @param ursapi
     *              出错时通知原始回调使用的接口
     * @param captchaListener
     *              验证码相关的监听器
     */
    private void loginMobileWithCaptcha(URSCaptchaConfiguration ursCaptchaConfiguration, Object binding, String captchaId,
                                        String appSecret, LoginOptions loginOptions, URSAPI currentApi,
                                        PayMethodType requestContext, int[] acceptCodes, Class responseType,
                                        URSAPI ursapi, CaptchaListener captchaListener) {
        sdk.openVerifyCodeView(ursCaptchaConfiguration, (String) binding, new ResultListener() {
            @Override
            public void onResult(NameValuePair data) {
                // The view's NameValuePair result is packed into PMobileLogin together with the
                // stored credentials, login options and sdk.config.
                PMobileLogin pMobilelogin = new PMobileLogin(captchaId, appSecret, loginOptions,
                        sdk.config, data);
                // The retry carries the same acceptCodes and responseType as the first request,
                // and its outcome is handled by postRequestWithAcceptCodes rather than here.
                sdk.postRequestWithAcceptCodes(currentApi, requestContext, acceptCodes,
                        responseType, "/interfaces/yd/pwdlogin.do", pMobilelogin);
            }

            @Override
            public void onError(String s, Exception e) {
                // A view error skips the retry and is reported against the ursapi from the 670
                // response.
                sdk.notifyError(originalCallback, ursapi, s, e);
            }
        }, captchaListener);
    }

}
