/*
 * Adapts the shared card bank detail presenter to the payment flow. It records a tracking event
 * before the real-name step, opens the first add-card step inside CardPayActivity, and reports
 * retain-dialog events built from the parent's card and activity fields.
 */
package com.netease.epay.sdk.pay.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;
import com.netease.epay.sdk.pay.ui.card.PayAddCard1Fragment;

import org.json.JSONObject;

public class PayCardBankDetailPresenter extends CardBankDetailPresenter {
    public PayCardBankDetailPresenter(CardBankDetailFragment frag) {
        super(frag);
    }


    @Override
    protected void goRealName(String bankId) {
        // The tracking event is sent before the parent continues to the real-name step.
        trackDataInfo();
        super.goRealName(bankId);
    }

    @Override
    public void jumpToAddCard1(String bankId) {
        // Navigation happens only when the top activity is a CardPayActivity; any other activity
        // is left unchanged.
        Activity currentActivity = FrameworkActivityManager.getInstance().currentActivity();
        if (currentActivity instanceof CardPayActivity) {
            ((CardPayActivity) currentActivity).setContentFragment(PayAddCard1Fragment.getInstance(bankId));
        }
    }

    @Override
    public void trackFaceRetainDialogData(CardBankDetailPresenter.FaceRetainDialogSource source) {
        super.trackFaceRetainDialogData(source);
        // The defaults cover the dialog being shown; a left or right click switches to the action
        // hit point and sets an action string, while any other source keeps actionInfo null.
        String actionInfo = null, hitPoint = "RETAIN_GUIDE_POP";
        switch (source) {
            case LEFT_CLICK:
                actionInfo = "clickCancel";
                hitPoint = "RETAIN_GUIDE_POP_ACTION";
                break;
            case RIGHT_CLICK:
                actionInfo = "cardNoInput";
                hitPoint = "RETAIN_GUIDE_POP_ACTION";
                break;
        }
        // This final copy lets the anonymous provider capture the value chosen in the switch.
        final String finalRetainGuidePopActionInfo = actionInfo;
        DataCollectBiz collectData = new DataCollectBiz(hitPoint, new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "cardBindType", "noCardBind");
                LogicUtil.jsonPut(json, "payMethod", "newQuick");
                // Reads the parent's card field when the data is provided, adding bankId only when
                // both the card and its id are present.
                SupportBankCard card = PayCardBankDetailPresenter.this.card;
                if (card != null && card.bankId != null)
                    LogicUtil.jsonPut(json, "bankId", card.bankId);
                // retainInfo 以 JSON 字符串形式放入
                JSONObject overseaJson = new JSONObject();
                LogicUtil.jsonPut(overseaJson, "retainType", "bindNoCardSwitchNormal");
                // retainInfo is sent as a JSON string, not as a nested object.
                LogicUtil.jsonPut(json, "retainInfo", overseaJson.toString());
                // The action info is present only for the two click sources.
                if (!TextUtils.isEmpty(finalRetainGuidePopActionInfo)) {
                    LogicUtil.jsonPut(json, "retainGuidePopActionInfo", finalRetainGuidePopActionInfo);
                }
                return json;
            }
        }) {
        };
        // Runs with the parent's actv field.
        collectData.execute(actv);
    }
}
