/*
 * First step of the standalone add-card flow, where the user enters a card number. onCreate picks
 * one presenter from the activity's AddCardConfig and the card controller, and the page hands
 * almost every UI callback to it: card-bin lookup, expiry updates, card change and the next click.
 * If no config is found, the controller receives an error event and the presenter stays null, so
 * most callbacks check for null. trackData adds identity, biz-type and, for config type 8, re-sign
 * data to each event before sending it.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.presenter.AddCardFirstPresenter;
import com.netease.epay.sdk.card.presenter.ReSignCardFirstPresenter;
import com.netease.epay.sdk.card.presenter.UpgradeIdentityAddCardFirstPresenter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.HashMap;
import java.util.Map;

/**
 * 独立添卡第一个页面
 */
public class OnlyAddCard1Fragment extends AddCard1Fragment {

    private AddCardFirstPresenter presenter;
    private AddCardConfig config = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The config comes only from a host activity that implements ICardConfigMade; any other
        // host leaves it null, which ends setup below.
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");

        if (config == null) {
            if (controller != null) {
                // Returning here leaves presenter null; the null checks in the later callbacks
                // exist for this path.
                controller.deal(new BaseEvent("FC0503", "SDK内部出现错误退出", getActivity()));
            }
            return;
        }

        if (controller != null) {
            Card recommendReSignCard = controller.recommendReSignCard;
            // A recommended re-sign card on the controller wins over config.type and is tracked as
            // "recommendBind" instead of "normalBind".
            if (recommendReSignCard != null) {
                // 推荐该卡继续绑卡
                presenter = new ReSignCardFirstPresenter(this, recommendReSignCard);
                presenter.trackEnterNormalBinBiz("recommendBind");
                return;
            }
        }

        // Type 4 gets the upgrade-identity presenter and type 8 the plain re-sign presenter; both
        // skip the entry tracking that the default branch sends.
        int configType = config.type;
        if (configType == 4) {
            presenter = new UpgradeIdentityAddCardFirstPresenter(this);
        } else if (configType == 8) {
            presenter = new ReSignCardFirstPresenter(this);
        } else {
            presenter = new AddCardFirstPresenter(this);
            presenter.trackEnterNormalBinBiz("normalBind");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // A null config means the name field is shown on this first page.
            presenter.initView(config == null || config.isShowNameFirstPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }

    @Override
    protected String getTopGuideContent() {
        // The page title comes from the config when there is one, otherwise from the base
        // fragment.
        return config == null ? super.getTopGuideContent() : config.titleFirstPage;
    }

    @Override
    protected void updateCreditExpire(String creditExpire) {
        if (presenter != null) {
            presenter.updateCreditExpire(creditExpire);
        }
    }

    @Override
    protected void changeCard() {
        if (presenter != null) {
            presenter.changeCard();
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected boolean isIdentified() {
        return presenter.isIdentified();
    }

    @Override
    protected boolean isSameIdentityResignCard() {
        // All four checks must pass: a live AddCardActivity host that was re-entered, and a
        // re-sign presenter, before the presenter is asked.
        if (getActivity() == null)
            return false;
        if (!(getActivity() instanceof AddCardActivity))
            return false;
        if (!((AddCardActivity) getActivity()).isReEnter())
            return false;
        if (!(presenter instanceof ReSignCardFirstPresenter))
            return false;
        return presenter.isSameIdentityReSignCard();
    }

    @Override
    protected void nextClick(String cardNumber) {
        super.nextClick(cardNumber);
        if (presenter != null) {
            // The next button is disabled before the presenter call so it cannot be tapped twice
            // while the step is handled.
            btnNext.setEnabled(false);
            // OCR data is handed over first so that presenter.nextClick sees it.
            presenter.updateOcrParams(ocrObject);
            presenter.nextClick(cardNumber);
        } else {
            ExceptionUtil.uploadSentry("EP1922_P", "OnlyAddCard1Fragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }


    @Override
    protected void queryCardBin(String cardNumber) {
        if (presenter != null) {
            presenter.queryCardBin(cardNumber);
            presenter.trackSelectPayMethodBiz("normalBind");
        }
    }

    @Override
    public void trackData(String code, String source, String subSource, Map<String, String> extData) {
        // A missing map is replaced by a new one; a map passed in by the caller is changed in
        // place.
        if (extData == null) {
            extData = new HashMap<>();
        }
        // Only type 8 adds the re-sign card's quick-pay id as bizNo, and only when the controller
        // holds such a card.
        if (config != null && config.type == 8) {
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null) {
                Card resignCard = controller.reSignCard;
                if (resignCard != null)
                    extData.put("bizNo", resignCard.getBankQuickPayId());
            }
        }
        extData.put("isRealName", String.valueOf(BaseData.isRealName()));
        AddOrVerifyCardController.appendAppBizType(extData);
        extData.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        // Every event from this page is sent as "cardBind" / "addCard", with the caller's code,
        // source and subSource.
        EpayDaTrackUtil.trackEvent("cardBind", "addCard", code, source, subSource, extData);
    }

    /**
     * 创建第一个页面实例
     */
    public static OnlyAddCard1Fragment getInstance(String bindFrom) {
        // bindFrom goes into the fragment arguments so it is still there when the fragment is
        // recreated.
        OnlyAddCard1Fragment fragment = new OnlyAddCard1Fragment();
        Bundle args = new Bundle();
        args.putString("bindFrom", bindFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean cannotShowOrderAmount() {
        // Returning true keeps the order amount hidden on this page.
        return true;
    }

    @Override
    protected void back(View view) {
        super.back(view);
        //用户点击返回时通知业务退出
        if (config != null && config.type == 12) {
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null) {
                controller.deal(new BaseEvent("FC0000", "用户手动退出该业务", getActivity()));
            }
        }
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg msg) {
    }
}
