/*
 * Response interceptor that wipes stored login data from the builder's config, when one exists,
 * after any result; always returns false.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;

public class ClearLoginHandler extends UrsResponseInterceptor{
    @Override
    public boolean handleResult(Object result, URSAPIBuilder urs, int apiid, Object target) {
        SdkConfig2 config = urs.getConfig();
        if (config != null) {
            config.clearLoginData();
        }
        return false;
    }
}
