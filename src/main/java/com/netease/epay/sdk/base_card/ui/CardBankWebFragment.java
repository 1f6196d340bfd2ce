/*
 * Hosts the bank's card-binding web page in a WebViewFragment and stops it from closing straight
 * away. newInstance packs every setting into the argument bundle. onClosePage first shows a
 * two-button retain dialog: the left button goes on to the base close, and the right button keeps
 * the page open. Every step is reported through trackData, which tags the event with the current
 * order and binding context.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.HashMap;
import java.util.Map;

public class CardBankWebFragment extends WebViewFragment {

    /**
     * Each argument is stored under its own WebView_ key. The cookie value goes to WebView_cookie
     * and the cookie key to WebView_cookie_key, so the order of the last two parameters matters.
     */
    public static CardBankWebFragment newInstance(boolean isNeedTitle, String titleName, boolean isNeedSecondTitle, boolean isNeedBack, String helpAddress, String postUrl, String postData, String cookie_key, String cookie_values) {
        CardBankWebFragment fragment = new CardBankWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WebView_postUrl", postUrl);
        bundle.putString("WebView_postFormData", postData);
        bundle.putBoolean("WebView_isNeedTitle", isNeedTitle);
        bundle.putString("WebView_TitleName", titleName);
        bundle.putBoolean("WebView_isNeedBack", isNeedBack);
        bundle.putString("WebView_helpAddress", helpAddress);
        bundle.putBoolean("WebView_isNeedSecondTitle", isNeedSecondTitle);
        bundle.putString("WebView_cookie", cookie_values);
        bundle.putString("WebView_cookie_key", cookie_key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onClosePage() {
        trackData("bankPage", "close", "click");
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getTitle() {
                return "是否遇到问题？";
            }

            @Override
            public String getMsg() {
                return "请耐心等待，部分银行会有延迟，也可选择输入卡号添加。";
            }

            @Override
            public String getLeft() {
                return "重新选择";
            }

            @Override
            public String getRight() {
                return "继续验证";
            }

            @Override
            public void leftClick() {
                trackData("bankPagePop", "reSelect", "click");
                // Only this button runs the inherited close. CardBankWebFragment.super is needed
                // because a plain super inside the anonymous callback would refer to the
                // callback's own superclass.
                CardBankWebFragment.super.onClosePage();
            }

            @Override
            public void rightClick() {
                // Only logs the click and leaves the web page open.
                trackData("bankPagePop", "continueCodeInput", "click");
            }
        }), "RetainDialogFragment", getActivity());
    }

    public void trackData(String page, String position, String behavior) {
        trackData(page, position, behavior, null);
    }

    /**
     * Adds bizNo, isRealName and epayBizType to the given map, creating one when it is null. A
     * caller's map is therefore changed in place, and any keys of the same name that it already
     * held are overwritten.
     */
    public void trackData(String page, String position, String behavior, Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        params.put("bizNo", BaseData.getBus().orderId);
        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        params.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "noCardInputAddCard", page, position, behavior, params);
    }
}
