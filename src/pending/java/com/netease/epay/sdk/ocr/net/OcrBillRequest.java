/*
 * Kept entry point that sends a request to a caller-chosen URL with the caller's extra data plus a
 * fixed callChannel, and records analytics points tagged with a bizType. call discards the
 * response.
 */
package com.netease.epay.sdk.ocr.net;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

@Keep
public class OcrBillRequest {

    public void call(FragmentActivity fragment, String selectedUrl, Map extraData) {
        JSONObject extraParams = new JSONObject();
        // With null or empty extraData, extraParams stays an empty object that still receives
        // callChannel.
        if (extraData != null && extraData.size() > 0) {
            // JSONObject(Map) copies the map's entries; callChannel is set after this copy.
            extraParams = new JSONObject(extraData);
        }
        LogicUtil.jsonPut(extraParams, "callChannel", "EPAYSDK");
        JSONObject params = new JsonBuilder().build(extraParams);
        // The success callback is empty and no failure handler is overridden, so the outcome of
        // the request is not acted on.
        HttpClient.startRequest(selectedUrl, params, false, fragment,
                new NetCallback<Object>() {
                    @Override
                    public void success(FragmentActivity frag, Object data) {

                    }
                }, false);
    }

    public void dataCollect(String category, String eventId, String label, Map<String, String> attrs) {
        DataPointWrapper data = new SdkDataPointWrapper();
        // attrs are applied first and bizType is appended after, so every recorded point carries
        // the embedded-SDK bizType label.
        data.category(category)
                .eventId(eventId)
                .label(label)
                .attrs(attrs)
                .appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(data.build());
    }

}
