/*
 * Fetches SDK secrets keyed by business type from get_sdk_secret.htm and caches them in
 * BaseData.secretMap. When a callback is given and the requested type is already cached, the
 * cached secret is returned without a request. Otherwise every secret in the response is stored,
 * and the callback receives the requested one or onFail.
 */
package com.netease.epay.sdk.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.CommonSecretData;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public class GetSecretBiz {

    public GetSecretBiz() {

    }

    /**
     * With no type and no callback, this only fills the cache from whatever the server returns.
     */
    public void execute() {
        execute(null, null);
    }

    public void execute(String businessType, Callback callback) {
        // A key that is present but mapped to null still counts as a hit, so onSuccess can receive
        // null.
        if (BaseData.secretMap != null && callback != null) {
            if (BaseData.secretMap.containsKey(businessType)) {
                callback.onSuccess(BaseData.secretMap.get(businessType));
                return;
            }
        }
        JSONObject demoteParam = new JsonBuilder().build();
        LogicUtil.jsonPut(demoteParam, "businessType", businessType);

        HttpClient.startRequest("get_sdk_secret.htm", demoteParam, false, null, new NetCallback<CommonSecretData>() {
            @Override
            public void success(FragmentActivity activity, CommonSecretData commonSecretData) {
                if (commonSecretData != null && commonSecretData.sdkSecretInfoList != null && commonSecretData.sdkSecretInfoList.size() > 0) {
                    if (BaseData.secretMap == null) {
                        BaseData.secretMap = new HashMap<>();
                    }
                    boolean found = false;
                    for (CommonSecretData.Secret secret : commonSecretData.sdkSecretInfoList) {
                        // Every returned secret is cached, not only the requested one, so later
                        // calls for other types can be answered from the map.
                        BaseData.secretMap.put(secret.businessType, secret.secret);
                        //只关心传入的type
                        if (secret.businessType.equals(businessType)) {
                            found = true;
                            // If the response lacks the requested type, onFail is called after
                            // the loop. Duplicate matches call onSuccess more than
                            // once.
                            if (callback != null) {
                                callback.onSuccess(secret.secret);
                            }
                        }
                    }
                    if (!found && callback != null) {
                        callback.onFail();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
                if (callback != null) {
                    callback.onFail();
                }
                return true;
            }
        });

    }

    public interface Callback {
        void onSuccess(String secret);

        void onFail();
    }
}
