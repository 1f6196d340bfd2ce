/*
 * Tracks which button the user pressed in the failure-guide bubble, under the event
 * FAIL_GUIDE_POP_ACTION. The click type is stored on the instance and added to the guideInfo built
 * by the parent. Otherwise the same body is sent through the parent's Map-taking execute.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 点击气泡中按钮的统计数据
 */
public class FailGuidePopActionTrackEventBiz extends FailGuidePopTrackEventBiz {

    /**
     * Values callers pass as clickType.
     */
    public static final String CLICK_TYPE_CONTINUE = "continue";
    public static final String CLICK_TYPE_OTHER = "other";

    private String clickType;

    @Override
    protected JSONObject buildGuideInfo(String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, String guideFreePayMethod) {
        JSONObject guideInfo = super.buildGuideInfo(guidePopDetail, guideMethod, guideQuickPayId, guideBankId, guideFreePayMethod);
        LogicUtil.jsonPut(guideInfo, "clickType", clickType); // 用户点击的按钮：continue-继续支付，other-使用其它支付方式
        return guideInfo;
    }

    /**
     * Sets both passwd-free flags and the click type on the instance before delegating, so they
     * stay in effect for later calls that do not pass them.
     */
    public void execute(FragmentActivity act, String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, String clickType, boolean isSupportSinglePasswdFree, boolean isOriginalPaySupportPasswdFree) {
        this.isSupportSinglePasswdFree = isSupportSinglePasswdFree;
        this.isOriginalPaySupportPasswdFree = isOriginalPaySupportPasswdFree;
        this.clickType = clickType;
        execute(act, guidePopDetail, guideMethod, guideQuickPayId, guideBankId, getCardFreePayInfo());
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "FAIL_GUIDE_POP_ACTION");
        return jsonObject;
    }

    @Override
    public void execute(FragmentActivity act, String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, String clickType) {
        this.clickType = clickType;
        execute(act, guidePopDetail, guideMethod, guideQuickPayId, guideBankId, getCardFreePayInfo());
    }
}
