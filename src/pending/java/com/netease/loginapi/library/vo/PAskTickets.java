/*
 * Builds a signed ticket request. onPreSerialize appends the current time and a signature computed
 * over the product, the client private key, the uniqueID parameter and that same time.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.SignException;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.SerializationListener;

public class PAskTickets extends URSBaseParam implements SerializationListener {

    public PAskTickets(SdkConfig2 config) {
        super(true, config);
    }

    /**
     * The timestamp passed in is the same value onPreSerialize sends as a parameter, so the signed
     * time and the sent time always match.
     */
    private String createSign(long local) throws SignException {
        return StringUtils2.sign(mConfig.getProduct(),
                "",
                true, mConfig.getURSClientPrivateKey(), queryParam("uniqueID"), local);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        long local = System.currentTimeMillis();
        appendParameter("", local);
        try {
            appendParameter("sign", createSign(local));
        } catch (Exception e) {
            throw URSException.ofIO(1006, e.getClass().getName()
                    + "" + e.getMessage() + "]@askTickets");
        }
    }
}
