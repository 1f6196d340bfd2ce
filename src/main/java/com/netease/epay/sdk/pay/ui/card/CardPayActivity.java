/*
 * Hosts the add-bank-card-then-pay flow. On creation it sets the pay sub-business type, listens
 * for one-key add-card results over a local broadcast, applies any demote rule, shows the first
 * add-card fragment and fires three background requests. Once a card is added, setShortPwd either
 * hands off to a password presenter or calls afterAddCard. afterAddCard then sends pay.htm
 * directly for one-key add-card pay, or opens PayingActivity. State is shared through static
 * PayData and BaseData fields and the "pay" controller from ControllerRouter. Exits are
 * intercepted so that a retention dialog can be shown when retention data has arrived.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.api.IDemotePage;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.PayCardConfig;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.IAddCardPage;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewDialogActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QueryRetentionInfos;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_card.ui.AddCardFragment;
import com.netease.epay.sdk.base_card.ui.CardRetainDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayCallback;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.PayCardBankDetailHelper;
import com.netease.epay.sdk.pay.hybrid.OneKeyAddCardPayHandler;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the redirect handler, short-password config, demote page, add-card page and presenter
 * provider for the sync-owned-cards dialogs, so the fragments and dialogs it hosts call back into
 * this activity.
 */
public class CardPayActivity extends FragmentLayoutActivity implements RedirectHandler, IShortPwdConfig, IDemotePage, IAddCardPage, SyncOwnedCardsHelper.IPresenterProvider {
    /**
     * Intent extra read in onCreate into type; the value 8 marks a re-sign card pay and selects
     * PayAddCard1Fragment as the first page.
     */
    public static final String INTENT_KEY_TYPE = "type";
    /**
     * Intent extra read by isReEnter; when true, exiting from an AddCard1Fragment just finishes
     * this activity instead of calling realExit.
     */
    public static final String INTENT_KEY_RE_ENTER = "reEnter";

    /**
     * Defaults to 0 when the extra is absent; setAddCardType can change it later, which affects
     * later calls to isResignCardPay and getFirstFragment.
     */
    private int type;
    /**
     * When true, exitNotify sends nothing to the pay controller.
     */
    private boolean isFromPayChooser = false;

    /**
     * Sends the four listed result codes to PayAddCard1Fragment and returns null for any other
     * code, leaving those to RedirectHandlerImpl.
     */
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {
        @Override
        protected Class getRedirectPageByCode(String code) {
            switch (code) {
                case "016003":
                case "016072":
                case "016073":
                case "017004":
                    return PayAddCard1Fragment.class;
                default:
                    return null;
            }
        }
    };

    /**
     * Receives the quickPayId of a finished one-key add-card. Missing extras become
     * setShortPwd(null), which skips the password presenter and reaches afterAddCard with no id,
     * so PayingActivity is opened.
     */
    private BroadcastReceiver oneKeyAddCardFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getExtras() != null) {
                String quickPayId = data.getExtras().getString("quickPayId");
                setShortPwd(quickPayId);
            } else {
                setShortPwd(null);
            }
        }
    };

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // "addCardPay" is chosen only when the controller has neither bankId nor bankStyleId,
        // otherwise "addTargetCardPay"; with no controller the field is left as is, and onDestroy
        // clears it.
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            if (TextUtils.isEmpty(payController.bankId) && TextUtils.isEmpty(payController.bankStyleId)) {
                PayData.paySubBizType = "addCardPay";
            } else {
                PayData.paySubBizType = "addTargetCardPay";
            }
        }

        setContentView(R.layout.epaysdk_actv_full_fragment);

        Intent intent = getIntent();
        type = intent.getIntExtra(INTENT_KEY_TYPE, 0);
        isFromPayChooser = getIntent().getBooleanExtra("IS_FROM_PAY_CHOOSER", false);

        //如果是一键绑卡的话，监听一键绑卡的付款结果
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardPayHandler.class);
        // LocalBroadcastManager resolves to the same manager for the application and activity
        // contexts, so the unregister in onDestroy matches this registration.
        IntentFilter intentFilter = new IntentFilter("action_one_key_add_card_finish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(oneKeyAddCardFinishReceiver, intentFilter);

        //对缺省配置进行降级
        if (BaseData.sCfgData != null) {
            // The rule object is the same instance as signPayDegrade, so setting orderId here
            // changes the shared config before processRuleResult reads it.
            DemoteCfgData.RuleResult ruleResult = BaseData.sCfgData.signPayDegrade;
            if (ruleResult != null) {
                DemoteCfgData.RuleResult processRuleResult = ruleResult;
                processRuleResult.orderId = BaseData.getBus().orderId;
            }
            // A true result means the demote rule took over the page: no fragment is set and none
            // of the three requests run, though the receiver stays registered until onDestroy.
            if (DemoteCfgData.processRuleResult(this, ruleResult)) {
                return;
            }
        }

        // The fragment is shown first; the three requests that follow are asynchronous and do not
        // wait for each other.
        setFirstContentFragment();
        queryRetentionInfo();
        queryIdentityInfo();
        uploadRiskInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(oneKeyAddCardFinishReceiver);
        PayData.paySubBizType = null;
    }

    @Override
    protected boolean shouldLockScreenOrientation() {
        return false;
    }

    /**
     * Called by the password presenter after a card is added. If the controller holds a short
     * password, it is sent with an encode factor to set_short_pay_pwd.htm before moving on;
     * without one, PayingActivity opens at once.
     */
    private void addCardPayNextStep(final String quickPayId) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        String shortPwd = null;
        if (payController != null) {
            shortPwd = payController.getA();
        }

        if (!TextUtils.isEmpty(shortPwd)) {
            JSONObject jsonObject = new JsonBuilder().build();
            LogicUtil.jsonPut(jsonObject, "shortPayPwd", shortPwd);
            LogicUtil.jsonPut(jsonObject, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));

            HttpClient.startRequest("set_short_pay_pwd.htm", jsonObject, false, CardPayActivity.this, new SetPwdNetCallBack(CardPayActivity.this) {
                @Override
                protected void goNextStep(boolean waitingToClosePrevious) {
                    // quickPayId is used only on the waiting path; otherwise the flow goes
                    // straight to the paying page and this activity closes.
                    if (!waitingToClosePrevious) {
                        PayingActivity.startActivity(CardPayActivity.this);
                        finish();
                        return;
                    }
                    afterAddCard(quickPayId);
                }
            });
        } else {
            PayingActivity.startActivity(CardPayActivity.this);
            CardPayActivity.this.finish();
        }
    }

    /**
     * Stores quickPayId on the controller for later pages. It pays directly only when the id is
     * non-empty and the one-key add-card-pay config is present and open; every other case opens
     * PayingActivity and finishes.
     */
    private void afterAddCard(String quickPayId) {
        final PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            payController.quickPayId = quickPayId;
        }

        PayCardConfig payCardConfig = PayCardConfig.query();
        if (!TextUtils.isEmpty(quickPayId) && payCardConfig.oneKeyAddCardPay != null && payCardConfig.oneKeyAddCardPay.isOpen(this)) {
            sendPayRequest(quickPayId);
        } else {
            PayingActivity.startActivity(this);
            finish();
        }
    }



    @Override
    public Fragment getFirstFragment() {
        // Type 8 starts at PayAddCard1Fragment, any other type at PayAddCardFragment.
        boolean resign = isResignCardPay();
        return resign ? new PayAddCard1Fragment() : new PayAddCardFragment();
    }

    @Override
    public void handleRedirect(String code, String desc) {
        // Every redirect is tracked before being passed to redirectHandler.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", code, desc);
        redirectHandler.handleRedirect(code, desc);
    }

    @Override
    public boolean isRedirectOccur(String code) {
        return redirectHandler.isRedirectOccur(code);
    }

    private void queryRetentionInfo() {
        // payType is added only for "preAuth". The result is stored silently; until it arrives,
        // interceptExit behaves as if there is no retention data.
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(jsonObject, "payType", BaseData.payType);
        }

        HttpClient.startRequest("query_retention_info.htm", jsonObject, false, this, new NetCallback<QueryRetentionInfos>() {
            @Override
            public void success(FragmentActivity activity, QueryRetentionInfos retentionInfos) {
                CardPayActivity.this.retentionInfos = retentionInfos;
            }
        }, false);
    }

    private QueryRetentionInfos retentionInfos = null;

    /**
     * With no retention data the exit is immediate. With retention data, an AddCardFragment gets
     * the retention dialog, and an AddCard1Fragment either finishes (re-entry, clearing
     * nowPayChooser) or exits. Any other fragment leaves the activity open.
     */
    @Override
    public void interceptExit() {
        // 拦截退出
        // 添加银行卡页面退出时，展示挽留弹窗
        if (retentionInfos != null && retentionInfos.retentionInfos != null) {
            final Fragment fragment = getCurrentFragment();
            final boolean isAddCardFragment = fragment instanceof AddCardFragment;
            if (isAddCardFragment) {
                CardRetainDialogFragment dialogFragment = CardRetainDialogFragment.newInstance(new CardRetainDialogFragment.Callback() {
                    @Override
                    public void onAddCard() {
                    }

                    @Override
                    public void onOneKeyBind() {
                        ((AddCardFragment) fragment).jumpToOneKeyAddCardBankList();
                    }

                    @Override
                    public void onQueryCard() {
                        if (!TextUtils.isEmpty(BaseData.queryCardGuideUrl)) {
                            WebViewDialogActivity.startActivity(CardPayActivity.this, BaseData.queryCardGuideUrl);
                        }
                    }

                    @Override
                    public void onExit() {
                        realExit();
                    }
                }, retentionInfos.toString());
                AddCardDialogActivity.startActivity(this, dialogFragment);
            }

            boolean isAddCard1Fragment = fragment instanceof AddCard1Fragment;
            if (isAddCard1Fragment) {
                if (isReEnter()) {
                    PayData.nowPayChooser = null;
                    finish();
                } else {
                    realExit();
                }
            }
        } else {
            realExit();
        }
    }

    /**
     * Returns false when the intent or the extra is missing.
     */
    public boolean isReEnter() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra(INTENT_KEY_RE_ENTER, false);
    }

    public boolean isResignCardPay() {
        return type == 8;
    }

    public void setAddCardType(int addCardType) {
        this.type = addCardType;
    }

    /**
     * Closes pages stacked above AddCardDialogActivity first, so the flow continues from this
     * activity. A non-empty quickPayId is offered to the presenter; when preSignPayCard returns
     * true the presenter drives the rest, otherwise afterAddCard runs directly.
     */
    @Override
    public void setShortPwd(final String quickPayId) {
        // 关闭 AddCardDialogActivity 之上的页面
        if (FrameworkActivityManager.getInstance().isExistTargetClass(AddCardDialogActivity.class)) {
            FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(AddCardDialogActivity.class);
        }
        if (!TextUtils.isEmpty(quickPayId) && new AddCardMustSetPwdPresenter() {

            @Override
            protected void afterSetPwd(ControllerResult result) {
                // A failed password set still moves on to the paying page rather than staying
                // here.
                if (!result.isSuccess) {
                    // 设置交易密码失败，跳转到支付中页面
                    PayingActivity.startActivity(CardPayActivity.this);
                    finish();
                    return;
                }
                // 设置交易密码成功，直接走添加成功逻辑
                super.afterSetPwd(result);
            }

            // After the base step, control returns here to handle the short password and then pay
            // or open the paying page.
            @Override
            protected void addCardNextStep() {
                super.addCardNextStep();
                addCardPayNextStep(quickPayId);
            }
        }.preSignPayCard(this)) {
            return;
        }
        afterAddCard(quickPayId);
    }

    private void setFirstContentFragment() {
        Fragment firstFragment = getFirstFragment();
        setContentFragment(firstFragment);
    }

    @Override
    public void back(View v) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Only the PayAddCard3Fragment page asks for confirmation before going back; all others go
        // back directly.
        if (fragment instanceof PayAddCard3Fragment) {
            showAuthCodeExitDialog(v);
            return;
        }

        super.back(v);
    }

    private void showAuthCodeExitDialog(final View v) {
        // The left button really goes back; the right button does nothing, so the dialog closes
        // and the user stays on the page.
        getExitTwiceConfirmDialog(new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return getString(R.string.epaysdk_auth_code_exit_warming);
            }

            @Override
            public String getLeft() {
                return getString(R.string.epaysdk_exit);
            }

            @Override
            public String getRight() {
                return getString(R.string.epaysdk_auth_code_continue_text);
            }

            @Override
            public void leftClick() {
                CardPayActivity.super.back(v);
            }

            @Override
            public void rightClick() {
            }
        }).show(getSupportFragmentManager(), "exitConfirm");
    }
    /**
     * The exit event reaches the controller only when this page did not come from the pay chooser,
     * the controller exists, and it neither auto-pops the checkout page nor is a scan pay.
     */
    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE failByUser) {
        //从支付选择器进入到此界面，不发送EXIT_NOTIFY通知
        if (!isFromPayChooser) {
            PayController payController = (PayController) ControllerRouter.getController("pay");
            if (payController != null && !payController.shouldAutoPopCheckoutPage() && !payController.isScanPay()) {
                payController.deal(new BaseEvent(failByUser, this));
            }
        }
    }
    @Override
    public void gotoH5(String url) {
        // Does nothing when no pay controller is registered.
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            payController.gotoH5(this, url);
        }
    }

    /**
     * The handler is registered again before every launch so that pages opened from here still
     * handle "oneKeyAddCardResult".
     */
    @Override
    public void startActivity(Intent intent) {
        //启动其他页面前重新注册一键绑卡结果的处理器
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardPayHandler.class);
        super.startActivity(intent);
    }

    // 跳转到已支持添加的银行卡详情页
    public void jumpToOneClickAddCardDetail (SupportAddBank card) {
        // Drops a cached identity that is not identified before the detail page opens; an
        // identified one is kept.
        if(BaseData.identityInfo != null && !BaseData.identityInfo.identified){
            BaseData.identityInfo = null;
        }
        PayCardBankDetailHelper helper = new PayCardBankDetailHelper();
        // The card is handed to the helper as its toString form.
        helper.jumpToCardBankDetail(this, card.toString());
    }

    /**
     * Returns the pay-specific presenters, so syncing owned cards from this activity follows pay
     * behaviour.
     */
    @Override
    public SyncOwnedCardsConfirmPresenter getPresenter(SyncOwnedCardsConfirmDialogFragment fragment) {
        return new PaySyncOwnedCardsConfirmPresenter(fragment);
    }

    @Override
    public SyncOwnedCardsAuthPresenter getPresenter(SyncOwnedCardsAuthDialogFragment fragment) {
        return new PaySyncOwnedCardsAuthPresenter(fragment);
    }

    /**
     * Stores the result in BaseData.queryIdentityInfo. The empty onUnhandledFail makes failures
     * silent, leaving the previous value in place.
     */
    public void queryIdentityInfo() {
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        HttpClient.startRequest("query_identity_info.htm", jsonObject, false, this, new NetCallback<QueryIdentityInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryIdentityInfo realNameAuth) {
                BaseData.queryIdentityInfo = realNameAuth;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            }
        }, false);
    }

    /**
     * Pays with a newly added quick-pay card and no extra challenge. It also adds partial-combine,
     * password-free, bank, coupon and merge-verify fields before posting to pay.htm.
     */
    final void sendPayRequest(final String quickPayId) {
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(jsonObject, "quickPayId", quickPayId);
        LogicUtil.jsonPut(jsonObject, "challengeType", "none");
        LogicUtil.jsonPut(jsonObject, "payType", "gateSignPay");
        LogicUtil.jsonPut(jsonObject, "bizType", "order");
        LogicUtil.jsonPut(jsonObject, "payMethod", "quickpay");

        //组合支付相关信息
        if (PayData.selectPartialCombinePay()) {
            // The card's own balanceDeductAmount is preferred; when there is no card or it is
            // null, BaseData.balanceDeductionAmount is used.
            String partialAmount = SupportAddBank.payCard != null ? SupportAddBank.payCard.balanceDeductAmount : null;
            PayData.jsonPutPartialCombinePayMethod(jsonObject, "newQuickPay", partialAmount == null ? BaseData.balanceDeductionAmount : partialAmount);
        }

        //增加免密支付相关信息
        PayController.addPasswordFreePayInfo(jsonObject);
        if (SupportAddBank.payCard != null) {
            LogicUtil.jsonPut(jsonObject, "bankId", SupportAddBank.payCard.bankId);
            SupportCouponInfo couponInfo = SupportAddBank.payCard.couponInfo;
            if (couponInfo != null) {
                // Only the first matching coupon type adds a field; an unknown type adds none.
                if ("REALTIME".equals(couponInfo.couponType)) {
                    LogicUtil.jsonPut(jsonObject, "promotionId", couponInfo.id);
                } else if ("VOUCHER".equals(couponInfo.couponType)) {
                    LogicUtil.jsonPut(jsonObject, "voucherId", couponInfo.id);
                } else if ("HONGBAO".equals(couponInfo.couponType) && couponInfo.couponIdList != null) {
                    // Joins the ids with commas, with none trailing: ["a","b","c"] gives "a,b,c",
                    // and an empty list gives "".
                    StringBuilder hongbaoIds = new StringBuilder();
                    for (int i = 0; i < couponInfo.couponIdList.size(); i++) {
                        hongbaoIds.append(couponInfo.couponIdList.get(i));
                        if (i < couponInfo.couponIdList.size() - 1)
                            hongbaoIds.append(",");
                    }
                    LogicUtil.jsonPut(jsonObject, "hongbaoIds", hongbaoIds.toString());
                }
            }
        }
        LogicUtil.jsonPut(jsonObject, "mergeBasicCheck", PayData.newQuickPayMergeVerify);
        HttpClient.startRequest("pay.htm", jsonObject, false, this, new PayCallback<PayingResponse>() {
            @Override
            public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse response) {
                //017131：需通过人脸识别提升限额
                if (response != null && "017131".equals(response.retcode)) {
                    //弹窗提供两个选项：关闭、人脸识别
                    LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                        @Override
                        public void leftClick() {
                            // Closing finishes the page and reports the failure code and
                            // description through the controller, or through ExitUtil when there
                            // is none.
                            activity.finish();
                            PayController payController = (PayController) ControllerRouter.getController("pay");
                            if (payController != null) {
                                payController.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                            } else {
                                ExitUtil.failCallback(response.retcode, response.retdesc);
                            }
                        }

                        @Override
                        public void rightClick() {
                            // Starts face verification for "promote_limit"; dealResult resends the
                            // same pay request whatever the verification result.
                            ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                                @Override
                                public void dealResult(ControllerResult controllerResult) {
                                    sendPayRequest(quickPayId);
                                }
                            });
                        }

                        @Override
                        public String getMsg() {
                            return response.retdesc;
                        }

                        @Override
                        public String getRight() {
                            return activity.getResources().getString(R.string.epaysdk_face_verify);
                        }
                    }), activity);
                    return;
                }
                super.onUnhandledFail(activity, response);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Passes this activity to the base failure parser rather than the callback's own
                // context.
                return super.parseFailureBySelf(CardPayActivity.this, response);
            }

            @Override
            public JSONObject updateRiskParam(FragmentActivity activity, JSONObject json) {
                JSONObject newQuickPayJson = new JSONObject();
                LogicUtil.jsonPut(newQuickPayJson, "quickPayId", quickPayId);
                TrackEventBiz.addCbgCombinationPayInfo(newQuickPayJson, BaseData.balanceDeductAmount,"", quickPayId, "newQuick");
                LogicUtil.jsonPut(json, "riskVerifyDataCollectInfo", newQuickPayJson);

                return super.updateRiskParam(activity, json);
            }
        });
    }

    /**
     * 风控需要的最低层的数据
     */
    private void uploadRiskInfo() {
        // Only the exact value "OFF" skips the upload; any other value, including a missing one,
        // continues.
        String riskInfoSwitch = ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch");
        if("OFF".equals(riskInfoSwitch)){
            return;
        }

        HttpClient.startRequest("upload_risk_info.htm", new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                // The body is built only when the request asks for it. A JSONException is logged
                // and the request still goes out without riskInfo.
                RiskInfo riskInfo = RiskInfo.createRiskInfo(CardPayActivity.this);
                JSONObject jsonObject = new JsonBuilder().build();
                try {
                    JSONObject jsonInfo = riskInfo.toJson();
                    if (jsonInfo != null) {
                        jsonInfo.put("type", "DeviceExtraInfo");
                        jsonObject.put("riskInfo", jsonInfo);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e,"EP1931");
                }
                return jsonObject;
            }
        }, false, null, new NetCallback<Object>() {
            // The response is ignored; the upload is sent without waiting for or using any result.
            @Override
            public void success(FragmentActivity activity, Object result) {
            }
        }, 0);

    }

}
