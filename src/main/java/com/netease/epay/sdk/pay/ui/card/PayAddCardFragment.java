/*
 * Pay-flow version of the add-card page, shown inside CardPayActivity. onCreate installs
 * PayAddCardPresenter and AddCardFirstPresenter and sends the enter event. jumpToBankPage routes
 * the chosen bank down one of four branches: a same-identity recommendation opens the
 * sync-owned-cards confirm dialog, a recommended card becomes PayData.nowPayChooser with add-card
 * type 8, a bank that supports gateway signing opens the one-click detail, and any other bank
 * opens PayAddCard1Fragment. When the page is shown again, onHiddenChanged clears the chooser and
 * sets the type back to 0.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.AddCardFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;

import java.util.ArrayList;

/**
 * @desc 支付流程中的新增银行卡页
 * @see PayAddCardPresenter
 */
public class PayAddCardFragment extends AddCardFragment {
    @Override
    protected String getBtnNextText() {
        return "\u540c\u610f\u534f\u8bae\u5e76\u7acb\u5373\u4ed8\u6b3e";
    }

    /**
     * The cast assumes the host context is CardPayActivity, so the recommended bank list opens
     * inside that activity.
     */
    @Override
    protected void jumpToRecommendBanks(String bankStyleId) {
        ((CardPayActivity) getContext()).setContentFragment(PayRecommendBankListFragment.getInstance(bankStyleId));
    }

    /**
     * 直接跳转到银行
     */
    @Override
    public void jumpToBankPage(SupportAddBank val) {
        super.jumpToBankPage(val);

        // Routing only happens when the host is CardPayActivity; in any other host only the base
        // handling runs.
        if(getContext() instanceof CardPayActivity) {
            CardPayActivity act = (CardPayActivity) getActivity();

            if (val != null && val.isSameIdentityRecommend()) {// 同名同卡推荐
                // If fromCard returns null, the tracking call below is skipped, but the confirm
                // dialog still opens.
                QuerySameIdentityBankCardsInfo recommendCardInfo = QuerySameIdentityBankCardsInfo.fromCard(val);

                SyncOwnedCardsHelper.IPresenterProvider presenterProvider = getSyncOwnedCardsPresenterProvider();
                // The provider is registered with the helper before the dialog is shown below,
                // even when it is null.
                SyncOwnedCardsHelper.injectPresenterProvider(presenterProvider);
                if (recommendCardInfo != null && presenterProvider != null) {
                    // A presenter is fetched without a dialog instance only to record the selected
                    // card together with its risk validation items.
                    presenterProvider.getPresenter((SyncOwnedCardsAuthDialogFragment) null)
                            .trackSelectCard(recommendCardInfo, recommendCardInfo.riskValidateItems);
                }

                SyncOwnedCardsHelper.showSyncOwnedCardsConfirmDialog(act, true, val.quickPayId, null, SdkGson.getGson().toJson(recommendCardInfo));
            } else if (val != null && val.isRecommendCard()) {// 推荐卡
                // This chooser and add-card type 8 are what onHiddenChanged resets when this page
                // becomes visible again.
                PayData.nowPayChooser = val.getRecommendCard();
                ((CardPayActivity) getActivity()).setAddCardType(8);
                ((CardPayActivity) getActivity()).setContentFragment(new PayAddCard1Fragment());
            } else if (val != null && val.supportGateSign()) {// 支持网关签约绑卡
                ((CardPayActivity) getContext()).jumpToOneClickAddCardDetail(val);
            } else {
                ((CardPayActivity) getContext()).setContentFragment(new PayAddCard1Fragment());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both base-class presenter fields are assigned after super.onCreate, and the enter event
        // goes through the new pay presenter.
        presenter = new PayAddCardPresenter(this);
        firstPresenter = new AddCardFirstPresenter(this);
        presenter.trackEnterBiz();
    }

    /**
     * 直接跳转到银行
     */
    @Override
    public void autoJumpToFirstBankPage(ArrayList<SupportAllBank> bankList) {
        // With no "pay" controller registered, nothing happens.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            // If no bank in the list matches the controller's bankStyleId, the method ends without
            // jumping.
            if (controller.supportGateSign) {// 支持网关签约
                SupportAddBank oneClickAddCardBank = queryOneClickAddCardBank(controller.bankStyleId, bankList);
                if (oneClickAddCardBank != null) {
                    jumpToBankPage(oneClickAddCardBank);
                    return;
                }
            } else {// 不支持时按 bankId 查询是否支持网关签约
                if(!TextUtils.isEmpty(controller.bankId)) {
                    presenter.querySupportGateSign(controller.bankId);
                    // Clearing bankId after the query means the gateway-sign check runs only once
                    // for each bankId set on the controller.
                    controller.bankId = null;
                }
            }
        }
    }

    /**
     * Scans the list in order and returns the first bank whose bankStyleId equals the target, or
     * null for a null list or no match. For targets [A, X, X] with target X, the second entry is
     * returned. TextUtils.equals treats two nulls as equal, so a null target matches the first
     * entry with a null bankStyleId.
     */
    private SupportAddBank queryOneClickAddCardBank(String targetBankStyleId, ArrayList<SupportAllBank> bankList) {
        if (bankList == null) {
            return null;
        }
        for (SupportAllBank b: bankList) {
            if (TextUtils.equals(b.bankStyleId, targetBankStyleId)) {
                return b;
            }
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Undoes the recommended-card branch of jumpToBankPage whenever this page comes back into
        // view.
        if (!hidden && getActivity() instanceof CardPayActivity) {
            PayData.nowPayChooser = null;
            ((CardPayActivity) getActivity()).setAddCardType(0);
        }
    }
}
