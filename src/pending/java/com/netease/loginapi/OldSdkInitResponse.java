/*
 * Response for the older init call: after decoding, the message text is parsed as a URL query and
 * must yield both id and key, or decoding fails with URSException 1023.
 */
package com.netease.loginapi;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.Commons;

import java.util.Map;

public class OldSdkInitResponse extends BaseResponse {

    @SerializedKey("id")
    public String id;

    @SerializedKey("key")
    public String key;

    public OldSdkInitResponse() {
    }

    /**
     * 获取参数id
     * @return 参数id
     */
    public String getId(){
        return id;
    }

    /**
     * 获取参数key
     * @return 参数key
     */
    public String getKey(){
        return key;
    }


    @Override
    public void onResponseDecoded() {
        /*id=010&key=YOUR CLIENT KEY*/
        Map<String, String> urlParam = Commons.parseURLQueryParam(getMessage());
        // do/while(false) acts as a breakable block: every break falls through to the single 1023
        // throw, and only full success returns.
        do {
            if (urlParam == null) {
                break;
            }
            id = urlParam.get("id");
            key = urlParam.get("key");
            if (!Commons.notEmpty(id, key)) {
                break;
            }
            return;
        } while (false);
        throw URSException.ofIO(1023, "解析Old Sdk Init返回数据失败");
    }
}
