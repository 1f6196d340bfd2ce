/*
 * Serves both the recharge and the withdraw flows. The scene key is chosen from the current
 * business type held in CoreData. convert forwards only the balance info, and getH5cUrl hides the
 * withdraw success page unless the caller asks for it.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class DepositWithdrawControllerUrlMapper extends ControllerUrlMapping {


    public DepositWithdrawControllerUrlMapper(String s) {
        super(s);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();

        // cbgBalanceInfo is copied only when present, so callingParam may end up as an empty
        // object.
        Object obj = jsonParams.opt("cbgBalanceInfo");
        if (obj != null) {
            LogicUtil.jsonPut(newParams, "cbgBalanceInfo", LogicUtil.obj2JSONObject(obj));
        }

        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {
        // With no context set in the base class, no URL is produced.
        if(context == null) {
            return null;
        }

        String url = super.getH5cUrl(callingParams);
        if (!TextUtils.isEmpty(url)) {
            try {
                // An absent showWithDrawSuccessPage reads as false, so the default is to append
                // hiddenWithdrawSuccessPage=y.
                if (!callingParams.optBoolean("showWithDrawSuccessPage")) {
                    Uri uri = Uri.parse(url);
                    url = uri.buildUpon()
                            .appendQueryParameter("hiddenWithdrawSuccessPage", "y")
                            .build().toString();
                }
            } catch (Exception e) {
                // If building the URL fails, the error is reported and the unmodified base URL is
                // returned.
                ExceptionUtil.handleException(e, "EP5C23");
            }
        }
        return url;
    }

    @Override
    public String getUrlMappingKey() {
        // Type 2 maps to recharge and type 3 to withdraw. Any other type falls back to the key
        // given to the constructor path in the base class.
        if (CoreData.biz.type() == 2) {//recharge
            return "wallet.recharge";
        } else if(CoreData.biz.type() == 3) {//withdraw
            return "wallet.withdraw";
        } else {
            return super.getUrlMappingKey();
        }
    }
}
