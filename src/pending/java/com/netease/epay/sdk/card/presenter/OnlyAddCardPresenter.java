/*
 * Presenter for the standalone add-card screen, built on the shared add-card presenter. It swaps
 * in its own bank-list fragment and card request JSON, and sends an ENTER_BIND_HOME collection
 * event. After identity data arrives, it passes the upgrade tips to the screen and copies the
 * scene onto the registered card controller.
 */
package com.netease.epay.sdk.card.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_card.presenter.AddCardPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.OnlyAddCardFragment;
import com.netease.epay.sdk.card.ui.OnlyCardBankListFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class OnlyAddCardPresenter extends AddCardPresenter {
    /**
     * Kept as the concrete fragment type so setUpgradeTip can be called on it. The same object is
     * also handed to the parent constructor.
     */
    protected OnlyAddCardFragment host;

    public OnlyAddCardPresenter(OnlyAddCardFragment host) {
        super(host);
        this.host = host;
    }

    @Override
    protected CardBankListFragment getCardBankListFragment(String action) {
        return OnlyCardBankListFragment.getInstance(action);
    }

    @Override
    protected JSONObject getJsonForCard() {
        return AddOrVerifyCardController.getJsonObjForCard();
    }

    @Override
    public void trackEnterBiz() {
        // The activity is needed both to check OCR availability and to execute the event, so
        // nothing is sent while the fragment has no activity.
        if (host != null && host.getActivity() != null) {
            new OnlyAddCardDataCollectBiz("ENTER_BIND_HOME", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    JSONObject object = new JSONObject();
                    LogicUtil.jsonPut(object, "payMethod", "newQuick");
                    JSONObject cProperty = new JSONObject();
                    // isShow is Y or N depending on whether OCR is enabled. The nested object is
                    // stored as a string, not as a JSON child.
                    LogicUtil.jsonPut(cProperty, "isShow", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N");
                    LogicUtil.jsonPut(cProperty, "channel", "tencentCloud");
                    LogicUtil.jsonPut(object, "bankOcrInfo", cProperty.toString());
                    TrackEventBiz.addCbgCollectPayData(object, BaseData.balanceDeductAmount);
                    return object;
                }
            }).execute(host.getActivity());
        }

    }

    @Override
    protected void updateIdentityInfo(IdentityData data) {
        super.updateIdentityInfo(data);
        // Runs after the parent's handling and expects data and its identityInfo to be non-null.
        host.setUpgradeTip(data.identityInfo.upgradeTips, data.identityInfo.upgradeSpecialTips);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        // The controller registered under the key card may be absent. Only when it is present is
        // the scene copied, and the NOT_IDENTITY_SDK_BIND_CARD scene also sets the global
        // subBizType to buffAddCard.
        if (controller != null) {
            controller.scene = data.scene;
            if ("NOT_IDENTITY_SDK_BIND_CARD".equals(controller.scene)) {
                BaseData.subBizType = "buffAddCard";
            }
        }
    }
}
