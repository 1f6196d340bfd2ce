/*
 * Turns the arguments of a mobile account registration into request parameters. The constructor
 * saves mobile, SMS code and password in that order, and onPreSerialize reads them back by index
 * 0, 1, 2. When any one is empty, none is appended and invalid parameters are reported instead.
 * config must be an SdkConfig2, since the constructor casts it.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

public class MobileRegisterInfo extends URSBaseParam{
    
    public MobileRegisterInfo(String mobile, String smsCode, String password, NEConfig config) {
        super((SdkConfig2) config);
        saveConstructArgs(mobile, smsCode, password);
    }

    public String getMobile() {
        return (String) getArg(0);
    }
    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String mobile = (String) getArg(0);

        String smsCode = (String) getArg(1);

        String password = (String) getArg(2);

        if(Commons.notEmpty(mobile, smsCode, password)){
            appendParameter("mobile", mobile);
            appendParameter("smscode", smsCode);
            appendParameter("password", Commons.safeURLEncode(password));
        }else{
            tellInvalidParam("Args"+"(mobile or smscode or password)"+" for mobile account register is empty");
        }
    }
}
