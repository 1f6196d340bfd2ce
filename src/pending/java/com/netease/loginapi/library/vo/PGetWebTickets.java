/*
 * Builds a web-ticket request that sends a fixed version literal and the type saved through
 * saveConstructArgs.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PGetWebTickets extends URSBaseParam {

    public PGetWebTickets(int type, SdkConfig2 config) {
        super(true, config);
        saveConstructArgs(type);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        // The cast works because the int constructor argument was autoboxed to Integer when it was
        // saved.
        Integer type = (Integer) getArg(0);
        type.intValue();
        appendParameter("version", "2.4.9.4");

        appendParameter("type", type);
    }
}
