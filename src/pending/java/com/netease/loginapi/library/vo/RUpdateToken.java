/*
 * Decodes a token refresh reply by decrypting the message first. Code 202 means no update is
 * needed, so the decrypted text becomes the message and newToken stays null. Any other code must
 * parse into a NewToken that passes vertify.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.json.SJson;
import com.netease.loginapi.CryptoUtils;

public class RUpdateToken extends ExtendedApiResponse implements Exposed {
    public static final int CODE_NO_NEED_UPDATE = 202;
    public transient NewToken newToken;

    @Override
    public void onResponseDecoded() {
        // Decryption runs for every code, so the 202 case also gets readable text.
        String message = CryptoUtils.decrypt(getMessage(), mConfig.getKey());
        if (getCode() == CODE_NO_NEED_UPDATE) {
            setMessage(message);
        } else {
            newToken = SJson.fromJson(message, NewToken.class);
            // A missing or failed token throws IO code 1023 instead of exposing a null token.
            if (newToken == null || !newToken.vertify()) {
                throw URSException.ofIO(1023, "解析返回的Token数据失败");
            }
        }
    }

    @Override
    public Object getExposedData(boolean asJson) {
        return newToken;
    }

    public NewToken getNewToken() {
        return newToken;
    }
}
