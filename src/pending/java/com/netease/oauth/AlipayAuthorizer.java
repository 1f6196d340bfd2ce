/*
 * Runs Alipay account authorization. It builds a string of quoted key=value pairs, signs it with
 * the configured client private key, URL-encodes only the signature, and appends the signature and
 * sign type. authorize starts an AsyncTask. Its background step calls the Alipay SDK AuthTask, and
 * its main-thread step maps the response or exception to an AuthResult sent through sendResult.
 */
package com.netease.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.netease.loginapi.expose.URSException;
import com.netease.oauth.alipay.AlipayAccessToken;
import com.netease.oauth.alipay.AlipayAuthResponse;
import com.netease.oauth.alipay.SignUtils;
import com.netease.oauth.expose.AlipayAuthConfig;
import com.netease.oauth.expose.AuthConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlipayAuthorizer extends AbstractAuthorizer<Void, AlipayAuthConfig> {
    /**
     * Same object as the inherited authConfig, kept here with its concrete type.
     */
    public AlipayAuthConfig mConfig;

    public AlipayAuthorizer(AlipayAuthConfig authConfig, Handler mHandler) {
        super(authConfig, mHandler);
        mConfig = authConfig;
    }

    /**
     * 构造authInfo 信息
     */
    private String getAuthInfo() {
        // Mixes fixed values with the app ID, PID and target ID from the config, each wrapped in
        // double quotes, e.g. &pid="<pid>". sign_date uses the default locale and time zone in
        // yyyy-MM-dd HH:mm:ss form, so the signed text changes with the clock.
        String authInfo = "apiname=\"com.alipay.account.auth\"" + "&app_id=\"" + mConfig.getAppId() + "\"";
        authInfo += "&app_name=\"mc\"";
        authInfo += "&auth_type=\"AUTHACCOUNT\"";
        authInfo += "&biz_type=\"openservice\"";
        authInfo += "&pid=\"" + mConfig.getPid() + "\"";
        authInfo += "&product_id=\"WAP_FAST_LOGIN\"";
        authInfo += "&scope=\"kuaijie\"";
        authInfo += "&target_id=\"" + mConfig.getTargetId() + "\"";
        // 这里使用标准java api获取当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String nowTime = format.format(new Date(System.currentTimeMillis()));
        authInfo += "&sign_date=\"" + nowTime + "\"";
        return authInfo;
    }

    /**
     * 必须通过异步的方式调用
     */
    @Override
    public void authorize(Activity activity, String... extra) {
        // The SDK call blocks, so it runs on the AsyncTask worker thread. A new task is built on
        // each call because an AsyncTask can execute only once. The extra arguments are ignored.
        AlipayAuthTask authTask = new AlipayAuthTask();
        authTask.execute(activity);
    }

    public class AlipayAuthTask extends AsyncTask<Activity, Void, Object> {

        @Override
        public Object doInBackground(Activity... params) {
            // Returns either the caught exception or an AlipayAuthResponse, so onPostExecute can
            // tell them apart with instanceof.
            Object result;
            try {
                String authInfo = formatAlipayAuthInfo();
                AuthTask authTask = new AuthTask(params[0]);
                // 调用授权接口，获取授权结果
                if (mConfig.getAuthChannel() == AuthConfig.AuthChannel.ALIPAY) {
                    // The ALIPAY channel calls auth, and any other channel this authorizer serves
                    // calls authV2; both wrap the raw SDK result in AlipayAuthResponse.
                    AlipayAuthResponse response = new AlipayAuthResponse(authTask.auth(authInfo, true));
                    result = response;
                } else {
                    AlipayAuthResponse response = new AlipayAuthResponse(authTask.authV2(authInfo, true));
                    result = response;
                }
            } catch (Exception e) {
                return e;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // An exception becomes error 3601 carrying its class name and message. A success
            // status with a non-null auth result and result code 200 yields success with the auth
            // code, while any other result code becomes the error code itself. A non-success
            // status or a missing result gives 3601 with the response message.
            if (result instanceof Exception) {
                Exception ex = (Exception) result;
                sendResult(AuthResult.ofError(URSException.ofBisuness(
                        3601,    //支付宝授权失败
                        ex.getClass().getName() + ": " + ex.getMessage())));
                return;
            }
            if (result instanceof AlipayAuthResponse) {
                AlipayAuthResponse response = (AlipayAuthResponse) result;
                if (response.isStatusSuccess() && response.getAuthResult() != null) {
                    //授权成功
                    AlipayAccessToken accessToken = response.getAuthResult();
                    if (response.getAuthResult().getResultCode() == 200) {
                        sendResult(AuthResult.ofSuccess(accessToken.getAuthCode(), response.getAuthResult()));
                    } else {
                        sendResult(AuthResult.ofError(URSException.ofBisuness(accessToken.getResultCode(), response.getMessage())));
                    }
                } else {
                    sendResult(AuthResult.ofError(URSException.ofBisuness(3601, response.getMessage())));
                }
            }
        }
    }

    /**
     * Returns null when the signature is empty or UTF-8 encoding fails; otherwise it returns the
     * form <authInfo>&sign="<encoded>"&sign_type="RSA".
     */
    public String formatAlipayAuthInfo() {
        String authInfo = getAuthInfo();
        String sign = SignUtils.sign(authInfo, mConfig.getAlipayPrivateClientKey());
        try {
            /**
             * 仅需对sign 做URL编码
             */
            if (TextUtils.isEmpty(sign)) {
                return null;
            }
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        final String authInfoSource = authInfo + "&sign=\"" + sign
                + "\"&" + getSignType();
        return authInfoSource;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * No SDK object backs this authorizer, so get always throws.
     */
    @Override
    public Void get() {
        throw new UnsupportedOperationException("Alipay sdk has no authorizer instance");
    }
}
