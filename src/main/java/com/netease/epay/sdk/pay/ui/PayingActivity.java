/*
 * Hosts the payment flow. On creation and on each new intent, init looks up the "pay" controller
 * and, for merchant e-wallet orders, first queries the combination order. It then chooses between
 * the balance-combine page, a bind-account check, an automatic switch to the last successful
 * account, and a home-page request that loads the pay page. Verification and the actual pay
 * request are delegated to an EpayPayActvPresenter created in onCreateSdkActivity. State is shared
 * through PayData, BaseData and the controller fields such as hasSwitchAccount and
 * isValidateFreePay.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base.ui.IPayPage;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.CheckBindMobileInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.HomePageRequest;
import com.netease.epay.sdk.pay.PayCombineHelper;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.biz.QuerySwitchAccountPermit;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.presenter.EpayPayActvPresenter;
import com.netease.epay.sdk.register.RegisterActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayingActivity extends FragmentDialogActivity implements IPayPage {
    /**
     * Set in onCreateSdkActivity. Some delegates null-check it, but finishCurrentVerify,
     * gotoCurrentPayFragment, gotoCurrentPayByQueryVerifyItem, gotoFacePay and
     * showCurrentPayFragment's else branch assume it already exists.
     */
    private IPayingPresenter presenter;
    /**
     * Only ever set to true here, through setPayingCardFromChosen.
     */
    private boolean isPayingCardFromChosen = false;


    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // When the foreground activity is RegisterActivity, the pay dialog background is applied.
        if (FrameworkActivityManager.getInstance().currentActivity() instanceof RegisterActivity) {
            setPayDialogBg();
        }
        presenter = new EpayPayActvPresenter(this);
        // needInit true allows the automatic account switch on first creation.
        init(true);

    }

    @Override
    protected boolean shouldLockScreenOrientation() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns init with needInit false, so the automatic switch is not attempted
        // again.
        init(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1001 restart the pay page.
        if(requestCode ==1001){
            PayingActivity.startActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume Back.
        boolean isIntercepted = interceptBackPressed();
        if (!isIntercepted) {
            super.onBackPressed();
        }
    }

    private boolean checkIfBindAccount(boolean openPwd) {
        // Applies only when bindAccount is requested, no pay method is chosen yet and bind info
        // has not been fetched. Returning true makes the caller stop, and checkBindMobileInfo
        // shows the next page.
        if (openPwd && PayData.nowPayChooser == null && PayData.checkBindMobileInfo == null) {
            checkBindMobileInfo();
            return true;
        }
        return false;
    }

    private void checkBindMobileInfo() {
        JSONObject query = new JsonBuilder().build();
        // payType is sent only for preAuth payments.
        if("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(query, "payType", BaseData.payType);
        }
        HttpClient.startRequest("check_to_bind_mobile_info.htm", query, false, this, new NetCallback<CheckBindMobileInfo>() {
            @Override
            public void success(FragmentActivity frg, CheckBindMobileInfo result) {
                // A null result stores nothing and shows no page.
                if (result == null) {
                    return;
                }
                PayData.checkBindMobileInfo = result;
                // needAuth false opens the bind fragment, and true opens the auth variant.
                if (!result.needAuth) {
                    PayBindAccountFragment.showPayBindAccountFragment(PayingActivity.this);
                } else {
                    PayBindAccountAuthFragment.showPayBindAccountAuthFragment(PayingActivity.this);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity frg, NewBaseResponse result) {
                // For H5 invocations the default failure handling also runs. In every case the pay
                // controller, if present, receives the failure as an event.
                if (BaseData.invokeByH5) {
                    super.onUnhandledFail(frg, result);
                }
                PayController payController = (PayController) ControllerRouter.getController("pay");
                if (payController != null) {
                    payController.deal(new BaseEvent(result, PayingActivity.this));
                }
            }
        }, true);
    }

    private void dealNeedAutoSwitchAccount(final boolean needInit, SwitchAccountConfig config) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // With a balance combination selected, not in the second pay guide and not forced to the
        // chooser, only the combine fragment is refreshed. payController is non-null here because
        // init returns early otherwise.
        if ((PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay())
                && !payController.isSecondPayGuide && !payController.foceToPayChooser) {
            PayCombineHelper.updatePayBalanceCombineFragment(this, null);
            return;
        }
        payController.isSecondPayGuide = false;

        if (this.checkIfBindAccount(payController.bindAccount)) {
            return;
        }

        // All five conditions must hold. hasSwitchAccount is set before the query, so each
        // controller tries the automatic switch at most once; a new intent (needInit false) goes
        // straight to the home page.
        boolean enableSwitchAccount = !payController.hasSwitchAccount && payController.supportSwitchAccount && needInit
                && config.isEnableQuickSwitch() && !DependencyGovernConfig.query().ursLoginProtectedOpen();
        if (enableSwitchAccount) {
            payController.hasSwitchAccount = true;
            queryLastSuccessAccount();
        } else {
            queryHomePage();
        }
    }

    private void queryLastSuccessAccount() {
        JSONObject map = new JSONObject();
        LogicUtil.jsonPut(map, "mainAccountId", PayData.mainAccountId);
        // This lookup uses businessType 0; the actual switch in tryAutoSwitch uses 4.
        LogicUtil.jsonPut(map, "businessType", 0);
        ControllerRouter.route("switchAccount", this, map, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Any result other than a JSONArray is treated as no history, which leads to the
                // home page.
                JSONArray array = controllerResult.obj instanceof JSONArray ? ((JSONArray) controllerResult.obj) : null;
                tryAutoSwitch(array);
            }
        });

    }

    private void queryHomePage() {
        new HomePageRequest(this).execute();
    }

    /**
     * Same request, but with a preselected default pay method.
     */
    public void queryHomePage(String payMethodType, String payMethodCode) {
        HomePageRequest request = new HomePageRequest(this);
        request.setDefaultPayMethod(payMethodType, payMethodCode);
        request.execute();
    }

    private void init(final boolean needInit) {
        final PayController payController = (PayController) ControllerRouter.getController("pay");
        // Without a pay controller the flow exits with failure code FC1002 and goes no further.
        if (payController == null) {
            SdkExitKeeper.callExitFailed("FC1002", "SDK内部出现错误退出");
            return;
        }
        final SwitchAccountConfig config = SwitchAccountConfig.query();
        // The combination order query runs first. Clearing the flag on success lets a later init
        // skip it. On failure the result goes to the controller and the home page is not
        // requested.
        if (payController.isMerChantEwalletObj) {
            new QueryCombinationEpayOrder() {
                @Override
                protected void querySuccess() {
                    payController.isMerChantEwalletObj = false;
                    dealNeedAutoSwitchAccount(needInit, config);
                }

                @Override
                protected void queryFailed(NewBaseResponse result) {
                    payController.deal(new BaseEvent(result, PayingActivity.this));
                }
            }.query(this, payController);
        } else {
            dealNeedAutoSwitchAccount(needInit, config);
        }

    }

    private void tryAutoSwitch(final JSONArray historyAccount) {
        // A null or empty history skips the permit query and loads the home page.
        if (historyAccount == null || historyAccount.length() <= 0) {
            queryHomePage();
        } else {
            // 找到上次登录成功账户后尝试自动切换
            new QuerySwitchAccountPermit() {
                @Override
                protected void result(SwitchAccountPermit switchAccountPermit) {
                    JSONObject lastSuccessAccount = null;
                    // merge runs only for a switchable permit. A null permit, a non-switchable one
                    // or a null merge result all fall back to the home page.
                    if (switchAccountPermit != null && switchAccountPermit.switchable) {
                        lastSuccessAccount = merge(historyAccount, switchAccountPermit);
                    }
                    if (lastSuccessAccount == null) {
                        PayingActivity.this.queryHomePage();
                    } else {
                        JSONObject map = new JSONObject();
                        LogicUtil.jsonPut(map, "mainAccountId", PayData.mainAccountId);
                        LogicUtil.jsonPut(map, "businessType", 4);
                        LogicUtil.jsonPut(map, "targetAccount", lastSuccessAccount);
                        // SMS-login support and the nonce come from the same permit that allowed
                        // the switch.
                        LogicUtil.jsonPut(map, "isSupportSmsLogin", switchAccountPermit.smsUseable);
                        LogicUtil.jsonPut(map, "reRegisterSalt", switchAccountPermit.nonce);
                        ControllerRouter.route("switchAccount", PayingActivity.this, map, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult controllerResult) {
                                // A successful switch clears quickPayId. The home page is
                                // requested whatever the outcome.
                                if (controllerResult != null && controllerResult.isSuccess) {
                                    PayController payController = (PayController) ControllerRouter.getController("pay");
                                    if (payController != null) {
                                        payController.quickPayId = null;
                                    }
                                }
                                PayingActivity.this.queryHomePage();
                            }
                        });
                    }
                }
            }.query(this);
        }
    }

    /**
     * 拦截返回键
     */
    private boolean interceptBackPressed() {
        // Fragments are asked in list order, and the first one that returns true consumes Back.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; fragments != null && fragments.size() > i; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BackPressedListener) {
                //判断是否拦截
                if (((BackPressedListener) fragment).handleBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startActivity(Context context) {
        if (context == null) {
            // A null context falls back to the current foreground activity.
            context = FrameworkActivityManager.getInstance().currentActivity();
        }

        Intent intent = new Intent(context, PayingActivity.class);
        // CLEAR_TOP removes activities above an existing PayingActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void setPayingCardFromChosen() {
        this.isPayingCardFromChosen = true;
    }

    public boolean isPayingCardFromChosen() {
        return isPayingCardFromChosen;
    }

    public void sendPayRequest(JSONObject data) {
        if (presenter != null) {
            presenter.sendPayRequest(data);
        }
    }

    public void switchVerifyItem(String item, boolean needResetStartFrag) {
        if (presenter != null) {
            presenter.switchVerifyItem(item, needResetStartFrag);
        }

    }

    public void finishCurrentVerify(String realItem, JSONObject retData) {
        presenter.finishCurrentVerify(realItem, retData);
    }

    public void baseVerifyResult(JSONObject response, String verifyChannel) {
        if (presenter != null) {
            presenter.baseVerifyResult(response, verifyChannel);
        }
    }

    public void setVerifyChangeVisible(FragmentTitleBar titleBar, EpayPayActvPresenter.VerifyChangeListener listener) {
        if (presenter != null) {
            presenter.setVerifyChangeVisible(titleBar, listener);
        }
    }

    public void setVerifyChangeFaceVisible(FragmentTitleBar titleBar, String facePayCheckUrl, EpayPayActvPresenter.VerifyChangeListener listener) {
        if (presenter != null) {
            presenter.setVerifyChangeFaceVisible(titleBar, facePayCheckUrl, listener);
        }
    }

    public void gotoCurrentPayFragment() {
        presenter.gotoCurrentPayFragment();
    }

    public void gotoCurrentPayByQueryVerifyItem() {
        presenter.gotoCurrentPayByQueryVerifyItem();
    }

    public void showCurrentPayFragment() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // The validate-free flag is consumed once. Instead of showing a page, the same
        // no-challenge order request that PayValidateFreeFragment sends is sent here.
        if (payController != null && payController.isValidateFreePay) {
            payController.isValidateFreePay = false;
            JSONObject inputData = new JSONObject();
            LogicUtil.jsonPut(inputData, "challengeType", "none");
            LogicUtil.jsonPut(inputData, "bizType", "order");
            sendPayRequest(inputData);
        } else {
            presenter.showCurrentPayFragment();
        }
    }

    public void showShortPwdFragment() {
        // The short-password fragment is shown directly, without going through the presenter.
        LogicUtil.showFragmentInActivity(PayShortyFragment.getInstance(), this);
    }

    public void startSinglePasswdFreePayDirect() {
        if (presenter != null) {
            presenter.startSinglePasswdFreePayDirect();
        }
    }

    public void gotoFacePay() {
        presenter.gotoFacePay(false);
    }

    public void showBalanceCombineVerifyFragment() {
        if (presenter != null) {
            presenter.showBalanceCombineVerifyFragment();
        }
    }

    /**
     * Contract the activity delegates to; EpayPayActvPresenter is the implementation created here.
     */
    public interface IPayingPresenter {
        void baseVerifyResult(JSONObject response, String verifyChannel);

        void sendPayRequest(JSONObject inputData);

        void switchVerifyItem(String item, boolean needResetStartFragment);

        void finishCurrentVerify(String realItem, JSONObject retData);

        void setVerifyChangeVisible(FragmentTitleBar titleBar, EpayPayActvPresenter.VerifyChangeListener listener);

        void setVerifyChangeFaceVisible(FragmentTitleBar titleBar, String facePayCheckUrl, EpayPayActvPresenter.VerifyChangeListener listener);

        void gotoCurrentPayFragment();

        void gotoCurrentPayByQueryVerifyItem();

        void showCurrentPayFragment();

        void startSinglePasswdFreePayDirect();

        void gotoFacePay(boolean needClose);

        void showBalanceCombineVerifyFragment();

    }
}
