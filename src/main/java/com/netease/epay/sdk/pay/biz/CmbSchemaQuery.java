package com.netease.epay.sdk.pay.biz;

import android.content.Context;

import com.netease.epay.sdk.base_card.biz.AddCardOpenLogic;

/**
 * 招商银行APP跳转schema的查询：only the China Merchants Bank entry, and only when its app is
 * installed.
 */
public class CmbSchemaQuery extends EBankSchemaQuery {

    CmbSchemaQuery(Context context) {
        super(context);
    }

    @Override
    protected boolean isTargetBank(String availableAppBankId, String bankName) {
        return "CMB".equalsIgnoreCase(availableAppBankId) || (bankName != null && bankName.contains("招商"));
    }

    @Override
    protected boolean targetBankAppInstall() {
        return AddCardOpenLogic.isCMBAppInstalled(appContext);
    }
}
