/*
 * Builds the request for the simplified pay methods of a bound account and sends it through
 * HttpClient, which passes the response to the caller's callback. When the account to bind is
 * empty nothing is sent, so the callback is never invoked.
 */
package com.netease.epay.sdk.pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BindAccount;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/*
查询绑定帐号的支付方式
 */
public class GetAccountPayMethodBiz {
    public void execute(FragmentActivity activity, BindAccount bindAccount, NetCallback callback) {

        // TextUtils.isEmpty treats both null and "" as empty, and in either case the method
        // returns without any request or callback.
        if (TextUtils.isEmpty(bindAccount.toBindAccount)) {
            return;//此时bindAccount中没有account
        }

        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "currentAccountId",bindAccount.toBindAccount);
        LogicUtil.jsonPut(jsonObject, "orderId", BaseData.getBus().originOrderId);
        LogicUtil.jsonPut(jsonObject, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(activity));
        // payType is sent only for preAuth orders; for every other pay type the key is left out.
        if("preAuth".equals(BaseData.payType)){
            LogicUtil.jsonPut(jsonObject, "payType", BaseData.payType);
        }
        HttpClient.startRequest("get_simplified_pay_method.htm", jsonObject, false, activity, callback);
    }
}
