/*
 * Loads auto-renewal details for one id from "query_auto_renewal_info.htm" and hands them to the
 * owning PayResultFragment for display. A successful response that carries autoRenewalInfo is
 * cached. showAutoRenewalInfo reuses the cache while hasAutoRenewalInfo reports true and otherwise
 * fetches again.
 */
package com.netease.epay.sdk.base_pay.ui;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.OpenAutoRenewalBaseInfo;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class GetAutoRenewalInfoPresenter {
    private PayResultFragment frag;
    private String autoRenewalId;
    private OpenAutoRenewalBaseInfo openBaseInfo;

    public GetAutoRenewalInfoPresenter(PayResultFragment frag,String autoRenewalId) {
        this.frag = frag;
        this.autoRenewalId = autoRenewalId;
    }

    public void queryAutoRenewalInfo(){
        JSONObject json=new JsonBuilder().build();
        LogicUtil.jsonPut(json,"autoRenewalId",autoRenewalId);
        HttpClient.startRequest("query_auto_renewal_info.htm", json, false,frag.getActivity(), new AbsNetCallback<OpenAutoRenewalBaseInfo>() {
            @Override
            public void success(FragmentActivity loadingHost, OpenAutoRenewalBaseInfo response) {
                // A null response, or one without autoRenewalInfo, is dropped silently and leaves
                // any earlier cache in place.
                if (response == null || response.autoRenewalInfo==null) {
                    return;
                }
                openBaseInfo=response;
                frag.showOpenAutoRenewalInfo(openBaseInfo);
            }

            @Override
            public void onUnhandledFail(FragmentActivity host, NewBaseResponse response) {
            }
        });
    }

    public void showAutoRenewalInfo(){
        if(openBaseInfo!=null&&openBaseInfo.hasAutoRenewalInfo()){
            frag.showOpenAutoRenewalInfo(openBaseInfo);
        }else{
            queryAutoRenewalInfo();
        }
    }
}
