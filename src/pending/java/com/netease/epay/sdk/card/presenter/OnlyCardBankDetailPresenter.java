/*
 * Adapts the bank-detail step of card binding to the card controller's mode. The controller type
 * is read once at construction into ctrlType. Type 4 routes the done click through a bank
 * upgrade-eligibility request, and type 13 or a non-identity scene counts as already identified
 * and sends risky face responses to real-name verification with a scene string of its own.
 * Face-verification ids are copied back onto the controller, and going back to the first step
 * swaps in OnlyAddCard1Fragment.
 */
package com.netease.epay.sdk.card.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.UpgradeIdentityData;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.OnlyAddCard1Fragment;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class OnlyCardBankDetailPresenter extends CardBankDetailPresenter {
    /**
     * Snapshot of the controller type; it stays 0 when no controller exists, so neither the 4 nor
     * the 13 branch applies.
     */
    protected int ctrlType;

    public OnlyCardBankDetailPresenter(CardBankDetailFragment cardBankDetailFragment) {
        super(cardBankDetailFragment);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            ctrlType = controller.type;
        }
    }

    @Override
    protected void cacheFaceVerifyId(ControllerResult result) {
        super.cacheFaceVerifyId(result);
        // Only a non-empty livenessId set by the parent is copied, together with the verification
        // outcome, onto the controller.
        if (!TextUtils.isEmpty(livenessId)) {
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if(controller != null){
                controller.livenessId = livenessId;
                controller.isFaceSuccess = result.isSuccess;
            }
        }
    }

    @Override
    public void doneClick() {
        // Type 4 replaces the parent's done handling entirely with the eligibility check.
        if(ctrlType == 4){
            goAllowUpgrade();
            return;
        }
        super.doneClick();
    }

    @Override
    public JSONObject getJsonForCard() {
        return AddOrVerifyCardController.getJsonForCard().build();
    }

    protected void goAllowUpgrade(){
        // A null card returns before the button is disabled; otherwise the button stays disabled
        // until onResponseArrived re-enables it.
        if (card == null) {
            return;
        }
        host.setButtonEnable(false);
        JSONObject params = getJsonForCard();
        LogicUtil.jsonPut(params, "bankId", card.bankId);
        HttpClient.startRequest("judge_bank_allow_Upgrade.htm", params, false, actv, new NetCallback<UpgradeIdentityData>() {
            @Override
            public void success(FragmentActivity activity, UpgradeIdentityData data) {
                if (data.isAllowUpgrade) {
                    OnlyCardBankDetailPresenter.this.next();
                } else {
                    // When upgrade is refused, the message is shown and dismissing it continues to
                    // next() only if the same response allowed signing.
                    boolean ifAllowSign = data.isAllowSign;
                    OnlyMessageFragment.getInstance("code", data.unSupportDesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String code, String msg) {
                            if (ifAllowSign) {
                                OnlyCardBankDetailPresenter.this.next();
                            }
                        }
                    }).show(actv.getSupportFragmentManager(), "WarningFragment");
                }
            }

            @Override
            public void onResponseArrived() {
                host.setButtonEnable(true);
            }
        });
    }
    
    
    @Override
    public void jumpToAddCard1(String cardNo) {
        // Uses the foreground activity rather than the host; if it is not an AddCardActivity the
        // call does nothing.
        Activity activity = FrameworkActivityManager.getInstance().currentActivity();
        if (activity instanceof AddCardActivity) {
            ((AddCardActivity) activity).setContentFragment(OnlyAddCard1Fragment.getInstance(cardNo));
        }
    }

    @Override
    public boolean isIdentified() {
        if (ctrlType == 13) {
            return true;
        }
        if (AddOrVerifyCardController.isNotIdentityScene()) {
            return true;
        }
        return super.isIdentified();
    }
    @Override
    public boolean needFaceVerify(NewBaseResponse response) {
        // Face verification is forced only when the response contains a risk-face marker;
        // otherwise the parent decides.
        if (ctrlType == 13 && containRiskFace(response)) {
            goRealName("verified_inGateSign");
            return true;
        }
        if(AddOrVerifyCardController.isNotIdentityScene() && containRiskFace(response)){
            goRealName("NOT_IDENTITY_SDK_BIND_CARD");
            return true;
        }

        return super.needFaceVerify(response);
    }
}
