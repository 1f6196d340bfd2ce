/*
 * Hosts the add-card flow: the first fragment is chosen from the add-card config, and creation
 * starts requests for retention info, identity info, degrade rules and the account's
 * short-password status, storing results in fields or BaseData statics. A card result arrives
 * through the local "action_one_key_add_card_finish" broadcast or a direct setShortPwd call.
 * setShortPwd then closes pages above AddCardDialogActivity, broadcasts success, and may set a
 * short payment password, either by request or by routing to the setPwd controller.
 * addCardNextStep then hands a CardActivityEvent to the "card" controller and finishes. Exits are
 * intercepted to offer a retention dialog, and the listed server codes redirect back to
 * OnlyAddCardFragment.
 */
package com.netease.epay.sdk.card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.CardActivityEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.IAddCardPage;
import com.netease.epay.sdk.base.ui.WebViewDialogActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QueryRetentionInfos;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_card.ui.AddCardFragment;
import com.netease.epay.sdk.base_card.ui.CardRetainDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;
import com.netease.epay.sdk.biz.GetDemoteCfgBiz;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.hybrid.OneKeyAddCardHandler;
import com.netease.epay.sdk.card.presenter.OnlyAddCardSyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.card.presenter.OnlyAddCardSyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class AddCardActivity extends FragmentLayoutActivity implements ICardConfigMade, RedirectHandler, IShortPwdConfig,
        IAddCardPage, SyncOwnedCardsHelper.IPresenterProvider {

    /**
     * Intent extra key; when true, exitNotify does not forward the exit result to the card
     * controller.
     */
    protected static final String INTENT_IS_FIND_PWD = "intent_AddCard_isforgetPwd";

    /**
     * Built lazily by getConfig from the intent's "type" extra and cached for the activity's
     * lifetime.
     */
    AddCardConfig config;
    /**
     * Delegate for handleRedirect and isRedirectOccur; only the page lookup is customised here.
     */
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {

        @Override
        protected Class<?> getRedirectPageByCode(String code) {
            Class<?> fragmentClass = null;
            // The four listed return codes all lead back to OnlyAddCardFragment; any other code
            // yields a null page class.
            switch (code) {
                case "016003":
                case "016072":
                case "016073":
                case "017004":
                    fragmentClass = OnlyAddCardFragment.class;
                    break;
                default:
                    break;
            }
            return fragmentClass;
        }
    };

    /**
     * Reports a finished card binding to the card controller with success code "000000" and
     * isOneKeyAddCard always true. isSetPsw receives shouldSetFace from SetPwdNetCallBack, the
     * setPwd route's isSuccess, or true when no password step was needed.
     */
    final void addCardNextStep(boolean isSetPsw, String quickPayId) {
        CardActivityEvent event = new CardActivityEvent();
        event.quickPayId = quickPayId;
        event.isSetPsw = isSetPsw;
        event.isOneKeyAddCard = true;

        BaseEvent baseEvent =new BaseEvent("000000","",this);
        baseEvent.obj=event;
        final AddOrVerifyCardController controller=(AddOrVerifyCardController)ControllerRouter.getController("card");
        if (controller!=null){
            controller.deal(baseEvent);
        }

        // Runs even when no card controller is registered, so the page closes in every case.
        finish();
    }

    /**
     * Returns false when there is no intent or the extra is absent.
     */
    private boolean isFindPasswordMode() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getBooleanExtra(INTENT_IS_FIND_PWD, false);
        }
        return false;
    }

    /**
     * Stays null until query_retention_info succeeds; while null, interceptExit uses the base
     * exit, so an exit before the response arrives shows no retention dialog.
     */
    private QueryRetentionInfos retentionInfos = null;

    // 添加卡页面拉取挽留信息
    private void queryRetentionInfo() {
        // 预授权时带上 payType 参数
        JSONObject json = AddOrVerifyCardController.getJsonForCard().build();
        if ("preAuth".equals(BaseData.payType)){
            LogicUtil.jsonPut(json, "payType", BaseData.payType);
        }
        // Unhandled failures are swallowed, leaving retentionInfos null and the default exit path
        // in place.
        HttpClient.startRequest("query_retention_info.htm",json, false, this, new NetCallback<QueryRetentionInfos>() {

            @Override
            public void success(FragmentActivity tag, QueryRetentionInfos result) {
                retentionInfos = result;
            }

            @Override
            public void onUnhandledFail(FragmentActivity tag, NewBaseResponse newBaseResponse) {

            }

        }, false);
    }

    /**
     * Asks for confirmation before leaving the auth-code step; the right button has no action of
     * its own, so only the left button leaves the page.
     */
    private void showAuthCodeExitDialog(View view) {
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
            public void leftClick() {
                // Calls the base class's back, skipping this class's override, which would
                // otherwise show this same dialog again.
                AddCardActivity.super.back(view);
            }

            @Override
            public String getRight() {
                return getString(R.string.epaysdk_auth_code_continue_text);
            }

            @Override
            public void rightClick() {
            }
        }).show(getSupportFragmentManager(),"exitConfirm");
    }

    @Override
    public void back(View view) {
        // Only OnlyAddCard3Fragment in the content container triggers the confirmation; every
        // other page goes back directly.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_content)
                instanceof OnlyAddCard3Fragment) {
            showAuthCodeExitDialog(view);
        } else {
            super.back(view);
        }
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE result) {
        // In find-password mode the result is not sent, so the card controller never sees this
        // exit.
        if(!isFindPasswordMode()){
            final AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter
                    .getController("card");
            if (controller != null) {
                controller.deal(new BaseEvent(result,this));
            }
        }
    }

    @Override
    public AddCardConfig getConfig() {
        // Example: with no intent, or an intent without "type", the config for type 3 is used.
        if (config == null) {
            Intent intent = getIntent();
            config = AddCardConfig.getAddCardConfigByType(intent != null ? intent.getIntExtra("type",
                    3) : 3);
        }
        return config;
    }

    @Override
    public androidx.fragment.app.Fragment getFirstFragment() {
        // Type 8 starts on OnlyAddCard1Fragment; every other type starts on OnlyAddCardFragment.
        if (getConfig().type == 8) {
            return new OnlyAddCard1Fragment();
        }
        return new OnlyAddCardFragment();
    }

    /**
     * Supplies this flow's presenter when a sync-owned-cards confirm dialog asks its host for one.
     */
    @Override
    public SyncOwnedCardsConfirmPresenter getPresenter(SyncOwnedCardsConfirmDialogFragment fragment) {
        return new OnlyAddCardSyncOwnedCardsConfirmPresenter(fragment);
    }

    /**
     * Same as above for the sync-owned-cards auth dialog.
     */
    @Override
    public SyncOwnedCardsAuthPresenter getPresenter(SyncOwnedCardsAuthDialogFragment fragment) {
        return new OnlyAddCardSyncOwnedCardsAuthPresenter(fragment);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void handleRedirect(String code, String errMsg) {
        // Every redirect is tracked before delegation, including codes that map to no page.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", code, errMsg);
        redirectHandler.handleRedirect(code, errMsg);
    }

    @Override
    public boolean isRedirectOccur(String retcode) {
        return redirectHandler.isRedirectOccur(retcode);
    }

    @Override
    public void interceptExit() {
        // An activity already going away skips the retention dialog and exits at once.
        if (isFinishing() || isDestroyed()) {
            LogUtil.w("AddCardActivity", "Activity is finishing or destroyed, skip interceptExit");
            realExit();
            return;
        }
        // Without loaded retention data, the base class decides how to exit.
        if (retentionInfos == null || retentionInfos.retentionInfos == null) {
            super.interceptExit();
            return;
        }
        // 有挽留信息时弹出挽留弹窗
        final Fragment fragment = getCurrentFragment();
        // The retention dialog is offered only on AddCardFragment; AddCard1Fragment exits
        // directly, and for any other fragment this call does nothing.
        if (fragment instanceof AddCardFragment) {
            CardRetainDialogFragment retainDialog = CardRetainDialogFragment.newInstance(new CardRetainDialogFragment.Callback() {

                @Override
                public void onExit() {
                    realExit();
                }

                @Override
                public void onOneKeyBind() {
                    ((AddCardFragment) fragment).jumpToOneKeyAddCardBankList();
                }

                @Override
                public void onQueryCard() {
                    // The query-card guide opens only when a guide URL has been set in BaseData.
                    if (!TextUtils.isEmpty(BaseData.queryCardGuideUrl)) {
                        WebViewDialogActivity.startActivity(AddCardActivity.this, BaseData.queryCardGuideUrl);
                    }
                }

                @Override
                public void onAddCard() {
                }
            }, retentionInfos.toString());
            // The dialog is hosted in a separate AddCardDialogActivity; if launching it is not
            // possible or throws, the error is logged and reported and the flow exits so the user
            // is not left on a half-closed page.
            try {
                if (!isFinishing() && !isDestroyed()) {
                    AddCardDialogActivity.startActivity(this, retainDialog);
                } else {
                    LogUtil.w("AddCardActivity", "Activity is finishing, cannot start AddCardDialogActivity");
                    realExit();
                }
            } catch (Exception e) {
                LogUtil.e("Failed to start AddCardDialogActivity: %s", e.getMessage());
                ExceptionUtil.uploadSentry("EP1816", "Failed to start AddCardDialogActivity: " + e.getMessage());
                realExit();
            }
        } else if (fragment instanceof AddCard1Fragment) {
            // A re-entered page only finishes itself instead of exiting the whole flow.
            if (isReEnter()) {
                finish();
            } else {
                realExit();
            }
        }
    }

    /**
     * True only when the launching intent carries reEnter=true.
     */
    public boolean isReEnter() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("reEnter", false);
    }

    /**
     * Receives the one-key add-card result. Without extras it calls setShortPwd(null), which only
     * closes pages above the dialog activity, because an empty id skips the rest.
     */
    private BroadcastReceiver oneKeyAddCardFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getExtras()) {
                String quickPayId = intent.getExtras().getString("quickPayId");
                setShortPwd(quickPayId);
            } else {
                setShortPwd(null);
            }
        }

    };

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        // Registered through the application context and unregistered in onDestroy through the
        // activity. LocalBroadcastManager.getInstance keys on the application context, so both
        // calls reach the same manager.
        IntentFilter filter = new IntentFilter("action_one_key_add_card_finish");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(oneKeyAddCardFinishReceiver, filter);

        // Both requests start right after the base setup and only store their results; nothing
        // waits on them.
        queryRetentionInfo();
        queryIdentityInfo();

        final AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter
                .getController("card");
        if (controller != null) {
            // Type 3 applies the addCardDegrade rule and type 4 the addCardUpgradeDegrade rule;
            // other types fetch no degrade config, and fetch failures are ignored.
            if (controller.type == 3) {
                new GetDemoteCfgBiz().execute(this, new GetDemoteCfgBiz.Callback() {
                    @Override
                    public void onSuccess(DemoteCfgData demoteCfgData) {
                        DemoteCfgData.processRuleResult(AddCardActivity.this, demoteCfgData.addCardDegrade);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else if (controller.type == 4) {
                new GetDemoteCfgBiz().execute(this, new GetDemoteCfgBiz.Callback() {
                    @Override
                    public void onSuccess(DemoteCfgData demoteCfgData) {
                        DemoteCfgData.processRuleResult(AddCardActivity.this, demoteCfgData.addCardUpgradeDegrade);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }

        // Queried only while the flag is false, and the callback can only set it to true, never
        // back to false.
        if (!BaseData.hasShortPwd) {
            HttpClient.startRequest("get_account_info.htm", AddOrVerifyCardController.getJsonForCard().build(), false, this, new NetCallback<AccountInfoDto>() {

                @Override
                public void success(FragmentActivity tag, AccountInfoDto result) {
                    if (result.accountInfo != null && result.accountInfo.hasShortPwd) {
                        BaseData.hasShortPwd = true;
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(oneKeyAddCardFinishReceiver);
    }

    /**
     * Stores the result in BaseData.queryIdentityInfo for other pages to read; failures are
     * ignored and leave the previous value.
     */
    public void queryIdentityInfo() {
        HttpClient.startRequest("query_identity_info.htm",
                AddOrVerifyCardController.getJsonForCard().build(), false, this,
                new NetCallback<QueryIdentityInfo>() {

                    @Override
                    public void success(FragmentActivity tag, QueryIdentityInfo result) {
                        BaseData.queryIdentityInfo = result;
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity tag,
                                                NewBaseResponse newBaseResponse) {
                    }
                });
    }

    @Override
    public void setShortPwd(final String quickPayId) {
        // 关闭添加卡弹窗页面之上的页面
        if (FrameworkActivityManager.getInstance().isExistTargetClass(AddCardDialogActivity.class)) {
            FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(AddCardDialogActivity.class);
        }

        // A null or empty id stops here: no success broadcast and no controller event.
        if (!TextUtils.isEmpty(quickPayId)) {
            // 发送添加卡成功通知
            Intent intent = new Intent("com.netease.epay.sdk.add.card.suc");
            intent.putExtra("quickPayId", quickPayId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            final AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            // Without a card controller, or when it does not need a short password, the flow goes
            // straight to addCardNextStep with isSetPsw true.
            if (controller != null && controller.isNeedSetShortPwd()) {
                final String shortPwd = controller.getA();
                // A non-empty value from getA is posted as shortPayPwd with an encode factor from
                // the top bus. Otherwise the setPwd controller is routed to instead.
                if (!TextUtils.isEmpty(shortPwd)) {
                    JSONObject json = new JsonBuilder().build();
                    LogicUtil.jsonPut(json, "shortPayPwd", shortPwd);
                    LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
                    // SetPwdNetCallBack calls goNextStep after the password request, passing
                    // shouldSetFace on to addCardNextStep.
                    HttpClient.startRequest("set_short_pay_pwd.htm", json, false, this, new SetPwdNetCallBack(this) {

                        @Override
                        protected void goNextStep(boolean shouldSetFace) {
                            addCardNextStep(shouldSetFace, quickPayId);
                        }
                    });
                } else {
                    final AddCardActivity activity = this;
                    // The route is posted 200 ms later through a Handler bound to the calling
                    // thread's looper. Its isSuccess becomes isSetPsw.
                    new Handler().postDelayed(() -> ControllerRouter.route(
                            "setPwd", activity,
                            ControllerJsonBuilder.getSetPwdJson(false, false, null, 1), new ControllerCallback() {

                                @Override
                                public void dealResult(ControllerResult controllerResult) {
                                    addCardNextStep(controllerResult.isSuccess, quickPayId);

                                }
                            }), 200);

                }
            } else {
                addCardNextStep(true, quickPayId);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Registers the oneKeyAddCardResult hybrid handler again before every
        // startActivity(Intent) call made from this activity.
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardHandler.class);
        super.startActivity(intent);
    }
}
