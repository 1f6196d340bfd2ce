/*
 * Response interceptor that watches for an isUpdateConfig header. When the header's value reads as
 * true, with false as the fallback, it starts an asynchronous POST to the updateConfig interface.
 * The request carries a PGetConfig built from the builder's config, expects SdkConfig3 and hands
 * the reply to LogConfigCallback. Results that are not ApiResponse2 are ignored, and it returns
 * false in every case without waiting for the request.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.library.vo.PGetConfig;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;

public class UpdateConfigHandler extends UrsResponseInterceptor {
    @Override
    public boolean handleResult(Object result, URSAPIBuilder builder, int callTime, Object continuation) {
        if (result instanceof ApiResponse2) {
            ApiResponse2 res = (ApiResponse2) result;
            Header header = res.getFirstHeader("isUpdateConfig");
            if (header != null && Commons.asBool(header.getValue(), false)) {
                Trace.p(UpdateConfigHandler.class, "配置有更新，尝试获取。。");

                AsyncHttpComms async = (AsyncHttpComms) CommsFactory.newAsyncComms(URSAPI.TOKEN_CHECK, builder, new LogConfigCallback())
                        .want(SdkConfig3.class);

                async.post("/interfaces/updateConfig.do", new PGetConfig(builder.getConfig()));
            }
        }
        return false;
    }
}
