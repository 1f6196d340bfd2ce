/*
 * Reports that the user accepted the bind-card agreements by posting them to protocol_confirm.htm.
 * execute sends only when the agreement view holds at least one agreement and the confirm button's
 * label contains the fixed consent phrase. Each agreement is serialized into protocolInfoList.
 * prepareParams is protected, so a subclass can change the base parameters such as protocolType.
 */
package com.netease.epay.sdk.base_card.biz;

import android.text.TextUtils;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackProtocolEventBiz {
    private static final String URL = "protocol_confirm.htm";

    protected JSONObject prepareParams() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "protocolType", "bindCard");
        return params;
    }

    public void execute(FragmentActivity fragmentManager, AgreementTextView agreementTextView, Button confirmButton) {
        if (agreementTextView == null || confirmButton == null) {
            return;
        }

        ArrayList<SignAgreementInfo> agreementInfoList = agreementTextView.getAgreementList();
        String buttonText = confirmButton.getText().toString();
        // Any failed check returns without a request; for example, a button whose label lacks the
        // consent phrase sends nothing.
        if (agreementInfoList == null || agreementInfoList.isEmpty()
                || TextUtils.isEmpty(buttonText) || !buttonText.contains("同意协议")) {
            return;
        }
        JSONObject params = prepareParams();
        JSONArray array = new JSONArray();
        for (int index = 0; index < agreementInfoList.size(); index++) {
            array.put(agreementInfoList.get(index).toJSONObject());
        }
        LogicUtil.jsonPut(params, "protocolInfoList", array);

        // The callback is null, so the request's result is not handled here.
        HttpClient.startRequest(URL, params, false, fragmentManager, null,false);
    }
}
