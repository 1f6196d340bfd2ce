/*
 * After login, saves the wrapped mobile account into the builder's config; results of other types
 * or with no account are ignored, and the handler always returns false.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.UrsUser;
import com.netease.loginapi.library.vo.RMobileAccountWrap;

/**
 * 登录成功后，将登录信息保存
 *
 */

public class MobileAccountSaveHandler extends UrsResponseInterceptor{
    @Override
    public boolean handleResult(Object result, URSAPIBuilder urs, int apiid, Object target) {
        if (result instanceof RMobileAccountWrap) {
            UrsUser ursUser = ((RMobileAccountWrap) result).getMobileAccount();
            if (ursUser != null) {
                ursUser.saveToSp(urs.getConfig());
            }
        }
        return false;
    }
}
