/*
 * Ensures the SDK has an id and key pair, calling the init endpoint only when the stored pair
 * fails validation. A reply whose signature does not verify is rejected with business code 444. A
 * valid reply is saved as credentials, marked as init done, and reported. On success the result is
 * a two-entry map under "id" and "key", which URSBaseParam.applyTaskResult reads to update its id
 * after an SDK_INIT task. execute() is synchronized, so calls on one instance cannot overlap.
 */
package com.netease.loginapi.impl.task;

import com.netease.loginapi.HttpMethod2;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.ApiRequestBase;
import com.netease.loginapi.library.vo.PSdkInit;
import com.netease.loginapi.RsaSdkInitResponse;
import com.netease.loginapi.ApiTaskException;
import com.netease.loginapi.CommsFactory;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.util.SdkUtils;
import com.netease.loginapi.ErrorReport;

import java.util.HashMap;
import java.util.Map;

public class SdkInitTask extends ApiRequestBase implements MethodReserved {

    public SdkInitTask(SdkConfig2 config) {
        super(config);
    }

    /**
     * @return map
     */
    @Override
    public synchronized Object execute() {
        String id = loginConfig.getStoredValue("id", true);
        String key = loginConfig.getKey();
        if (!SdkUtils.validateIdAndKey(id, key)) {
            try {
                String path = StringUtils2.buildPath("/yd/nonlogin/client/initSdk.do");
                RsaSdkInitResponse result = (RsaSdkInitResponse) CommsFactory.newSyncComms(new URSAPIBuilder(null, null).config(loginConfig))
                        .want(RsaSdkInitResponse.class)
                        .read(HttpMethod2.POST, path, new PSdkInit(loginConfig));
                // The signature is checked before anything from the reply is used or saved.
                if (!result.validSign()) {
                    throw URSException.ofBisuness(444, "Invalid sign");
                }
                id = result.getId();
                key = result.getKey();
                this.loginConfig.saveCredentials(id, key);
                this.loginConfig.newInitDone();
                ErrorReport report = new ErrorReport(loginConfig);
                report.message = "同步初始化成功";
                report.report(null);
            } catch (Exception e) {
                // Any failure, including the 444 above, is wrapped together with this task, and no
                // credentials are saved.
                throw new ApiTaskException(this, URSException.from(e));
            }
        }
        // When the stored pair is valid, it is returned unchanged without a network call.
        Map<String, String> result = new HashMap<String, String>(2);
        result.put("id", id);
        result.put("key", key);
        return result;
    }

    @Override
    public URSAPI getAPI() {
        return URSAPI.SDK_INIT;
    }

}
