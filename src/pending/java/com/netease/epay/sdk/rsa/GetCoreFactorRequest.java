/*
 * Fetches the user's core factor from "get_core_factor.htm", sending the configured certificate
 * provider. On success it stores the response in YZTVerify.coreFactorResp and its identityNoIndex
 * in RSAConstants.IDENTITY_NO_INDEX, which Utils uses to build the CA status key. Until this call
 * succeeds, Utils.hasCa returns false. The caller's callback gets the result and any failure
 * parsing.
 */
package com.netease.epay.sdk.rsa;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rsa.cert.CertificateInstallHelper;
import com.netease.epay.sdk.rsa.model.GetCoreFactorResp;

import org.json.JSONObject;

public class GetCoreFactorRequest {

    /**
     * Used both for the H5C WebView check and as the request's host activity.
     */
    private FragmentActivity activity;

    public GetCoreFactorRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * @param needCheckCA 是否需要检查CA，H5C 混合场景内的WebView中不检查
     */
    public void start(NetCallback<GetCoreFactorResp> callback, boolean needCheckCA) {
        // 是否是H5C 混合场景内的WebView
        boolean isH5cWebView = CertificateInstallHelper.isH5cWebView(activity);
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "certificateProvider", BaseData.certificateProvider);
        // The last argument is needCheckCA && !isH5cWebView, so inside an H5C WebView the CA check
        // is skipped even when it is asked for.
        HttpClient.startRequest("get_core_factor.htm", params, false, activity, new NetCallback<GetCoreFactorResp>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Lets the caller decide how a failure is handled; without a callback the default
                // handling runs.
                if(callback != null){
                    // 转发异常
                    return callback.parseFailureBySelf(response);
                }
                return super.parseFailureBySelf(response);
            }

            @Override
            public void success(FragmentActivity activity, GetCoreFactorResp result) {
                // Shared state changes only when coreFactor is present, but the caller's callback
                // still receives the result below, even a null one.
                if(result != null && result.coreFactor != null){
                    YZTVerify.coreFactorResp = result;
                    RSAConstants.IDENTITY_NO_INDEX = result.coreFactor.identityNoIndex;
                }
                if(callback != null){
                    callback.success(activity, result);
                }
            }
        }, needCheckCA && !isH5cWebView);
    }
}
