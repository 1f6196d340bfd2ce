/*
 * Shows the cashier's payment-method picker and applies the user's choice. The public static entry
 * point clears any combined-balance selection and, when needed, refreshes home data before showing
 * the fragment. onCreateView builds three lists from adapters: methods the user can pick, cards
 * they could add, and methods that are not available now. A tapped row is handled by its type.
 * Balance, card, wallet-balance and password-free choices go through a get_pay_amount request,
 * then a home-data refresh, then back to the current pay fragment. New cards, online banks,
 * large-amount pay, limit raising and account switching open other activities or controllers.
 * State is shared through static PayData and BaseData fields and the "pay" controller held by
 * ControllerRouter.
 */
package com.netease.epay.sdk.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.LongCommonButton;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.PayTableShowConfigHelper;
import com.netease.epay.sdk.base_pay.biz.OtherTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.FirstBindCardInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.LargeAmountPayInfo;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.base_pay.model.SpecificCardInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.HomePageRequest;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.PayRetainHelper;
import com.netease.epay.sdk.pay.biz.EBankOpenLogic;
import com.netease.epay.sdk.pay.biz.QuerySwitchAccountPermit;
import com.netease.epay.sdk.pay.listener.BackPressedListener;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the item-click listener for the main list, is drawn as a full-screen dialog through
 * MockDialogFragmentLayout, and takes back presses from its host through handleBackPressed.
 */
public class PayChooserFragment extends SdkFragment implements AdapterView.OnItemClickListener, IFullScreenDialogFragment, BackPressedListener {
    private ListView lvPayments;
    private ListView lvSpecificCardPayments;
    private ListView lvUnUsablePayments;
    private PayChooserAdapter adapter;
    /**
     * Set to true in addPaymentsHeader, which runs in onCreateView before any click can arrive.
     * Both click listeners then subtract one from the clicked position to skip the header row.
     */
    private boolean hasListViewTitle = false;
    /**
     * Holds the online-bank flow started by the latest common-bank click, so that onResume and
     * onDestroy can forward lifecycle events to it. It stays null until such a click.
     */
    private EBankOpenLogic eBankOpenLogic;


    /**
     * Entry point for the picker. When a combined balance pay was selected, its card, quick-pay id
     * and balance parts are cleared, and the current chooser is replaced by a fresh
     * PayChooserImpl. That replacement makes isShowClose true, so the page shows a close button
     * instead of a back button.
     */
    public static void showPayChooserFragment(FragmentActivity context) {
        if (PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay()) {
            PayData.combineCardInfos = null;
            PayData.combineQuickPayId = null;
            PayData.combineBalanceInfo = null;
            PayData.nowPayChooser = PayChooserImpl.newInstance();
        }

        // preAuth and installment orders skip the home-data refresh and show the picker at once.
        if ("preAuth".equals(BaseData.payType) || "installment".equals(BaseData.payType)) {
            showPayChooserFragment(context, null, null);
        } else {
            if (BaseData.needValidateFree && context instanceof PayingActivity) {
                // The picker is shown whether the refresh succeeds or fails. Returning true from
                // parseFailureBySelf marks the failure as handled here.
                new HomePageRequest((PayingActivity) context).refreshHomeData(new NetCallback<HomeData>() {
                    @Override
                    public void success(FragmentActivity context, HomeData homeData) {
                        if (homeData != null) {
                            homeData.initHomeData(context);
                        }
                        showPayChooserFragment(context, null, null);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse result) {
                        showPayChooserFragment(context, null, null);
                        return true;
                    }
                });
            } else {
                showPayChooserFragment(context, null, null);
            }
        }

    }


    /**
     * from and showTab are not read; the fragment always gets an empty Bundle.
     */
    private static void showPayChooserFragment(FragmentActivity context, String from, String showTab) {
        Bundle bundle = new Bundle();
        PayChooserFragment fragment = new PayChooserFragment();
        fragment.setArguments(bundle);
        LogicUtil.showFragmentInActivity(fragment, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two enter events are recorded: one through DATrackUtil (the two-argument trackData) and
        // one through OtherTrackEventBiz.
        trackData("enter", null);
        new OtherTrackEventBiz("ENTER_PAYTYPE_SWITCH").execute(getActivity(), null, null, null);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.epaysdk_frag_pay_selector, null);

        FragmentTitleBar titleBar = root.findViewById(R.id.ftb);
        initTitleBar(titleBar);
        initOtherView(root);

        // The show-config calculation must run before the order-info and switch-account views are
        // built, because both read params.config. The switch-account settings are merged into that
        // config first.
        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = getActivity();
        PayTableShowConfigHelper.calculate(params);
        PayUiHelper.wrapSwitchAccountConfig((SdkActivity) getActivity(), params.config);
        PayUiHelper.initOrderInfoView(this, root, params.config);
        PayUiHelper.initSwitchAccountView(this, root, params.config);

        // The lists must be created before addPaymentsHeader, which reads their visibility to
        // decide which of them get a title header.
        initRecommendPay(inflater, root);
        initOtherPay(root);
        addPaymentsHeader(inflater);

        Configuration configuration = getResources().getConfiguration();
        // The night bits are masked out of uiMode. For example, uiMode 0x21 & UI_MODE_NIGHT_MASK
        // (0x30) gives 0x20, which is UI_MODE_NIGHT_YES. A null configuration counts as day mode.
        int uiMode = configuration != null ? (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) : Configuration.UI_MODE_NIGHT_NO;
        boolean isNightModel = uiMode == Configuration.UI_MODE_NIGHT_YES;
        if (isNightModel) {
            // Only in night mode are all three lists tinted with the cell background color,
            // falling back to the SDK's BG color resource.
            int bgColor = LightDarkSupport.getColor(getContext(),"epaysdk_cell_bg", R.color.epaysdk_v3_BG);
            LightDarkSupport.handleSuffixTint(lvPayments,bgColor);
            LightDarkSupport.handleSuffixTint(lvSpecificCardPayments,bgColor);
            LightDarkSupport.handleSuffixTint(lvUnUsablePayments,bgColor);
        }

        return new MockDialogFragmentLayout(getActivity(), root);
    }

    private void initTitleBar(FragmentTitleBar titleBar) {
        // Exactly one of close and back is shown, chosen by isShowClose.
        titleBar.setCloseShow(isShowClose());
        titleBar.setBackShow(!isShowClose());
        titleBar.setBackIcon(R.drawable.epaysdk_icon_pay_choose_unfold);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    private void initOtherView(View root) {
        LongCommonButton btnDone = root.findViewById(R.id.btn_done);
        View llUpExpand = root.findViewById(R.id.rl_paymethod_upexpand);
        View svRoot = root.findViewById(R.id.sv_payments_root);
        View dividerFooter = root.findViewById(R.id.v_divider_footer);
        // In close mode the done button and the collapse header are hidden. The scroll view gets a
        // 40 dp bottom margin in place of the space the hidden button took.
        if (isShowClose()) {
            dividerFooter.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
            llUpExpand.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) svRoot.getLayoutParams();
            lp.bottomMargin = UiUtil.dp2px(getActivity(), 40);
            svRoot.setLayoutParams(lp);
            svRoot.requestLayout();
        } else {
            dividerFooter.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
            llUpExpand.setVisibility(View.VISIBLE);

            // In back mode, the done button and the collapse header both lead back to the current
            // pay fragment, just as the title-bar back button does.
            btnDone.setOnClickListener(v -> onBackClick());
            llUpExpand.setOnClickListener(v -> onBackClick());
        }

    }

    /**
     * 初始化支付方式列表
     */
    private void initRecommendPay(LayoutInflater inflater, View root) {
        //可用的支付方式
        lvPayments = root.findViewById(R.id.lv_payments_list);
        // The fragment itself handles clicks on this list through onItemClick.
        lvPayments.setOnItemClickListener(this);
        lvPayments.setHeaderDividersEnabled(false);

        adapter = new PayChooserAdapter(getActivity());
        lvPayments.setAdapter(adapter);
    }

    private void initOtherPay(View root) {
        //可用 + 不可用
        //可用的其他支付方式
        lvSpecificCardPayments = root.findViewById(R.id.lv_payments_specific_card_list);
        // The adapter builds its rows when it is created, so its count decides at once whether the
        // list is shown. An empty list stays GONE, with no adapter and no listener.
        PaySpecificCardChooserAdapter paySpecificCardChooserAdapter = new PaySpecificCardChooserAdapter(getActivity());
        if (paySpecificCardChooserAdapter.getCount() == 0) {
            lvSpecificCardPayments.setVisibility(View.GONE);
        } else {
            lvSpecificCardPayments.setVisibility(View.VISIBLE);
            lvSpecificCardPayments.setAdapter(paySpecificCardChooserAdapter);
            lvSpecificCardPayments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // hasListViewTitle is read at click time, when addPaymentsHeader has already
                    // set it. For example, the first card row arrives as position 1 and maps to
                    // adapter index 0.
                    position = hasListViewTitle ? position - 1 : position;
                    IPayChooser item = paySpecificCardChooserAdapter.getItem(position);
                    // Rows that are not usable ignore taps.
                    if (item.isUsable()) {
                        trackData("switchPayMethod",
                                "signPay",
                                "click",
                                null);
                        // The bank style and gate-sign flag are handed to the pay controller
                        // before CardPayActivity opens. For any other item they are cleared, so
                        // values from an earlier choice are not carried over.
                        if (item instanceof SpecificCardInfo) {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                controller.bankStyleId = ((FirstBindCardInfo) item).bankStyleId;
                                controller.supportGateSign = ((FirstBindCardInfo) item).supportGateSign;
                            }
                        } else {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                controller.bankStyleId = null;
                                controller.supportGateSign = false;
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_FROM_PAY_CHOOSER", true);
                        JumpUtil.go2Activity(getActivity(), CardPayActivity.class, bundle);
                    }
                }
            });
        }
        //不可用的其他支付方式
        lvUnUsablePayments = root.findViewById(R.id.lv_payments_unusable_list);
        // This list gets no click listener, so its rows only display.
        PayChooserAdapter payUnusableChooserAdapter = new PayUnusableChooserAdapter(getActivity());
        if (payUnusableChooserAdapter.getCount() == 0) {
            lvUnUsablePayments.setVisibility(View.GONE);
        } else {
            lvUnUsablePayments.setVisibility(View.VISIBLE);
            lvUnUsablePayments.setAdapter(payUnusableChooserAdapter);
        }
    }

    private void addPaymentsHeader(LayoutInflater inflater) {
        hasListViewTitle = true;
        // Each visible list gets a title header added as not selectable. The height update runs
        // after the header is added, so the new header row is part of what it measures.
        if (lvPayments.getVisibility() == View.VISIBLE) {
            View view = inflater.inflate(R.layout.epaysdk_layout_epay_title, null);
            ((TextView) view.findViewById(R.id.epay_pay_method_title)).setText("支付方式");
            lvPayments.addHeaderView(view, null, false);
            UiUtil.updateHeightExactly(lvPayments);
        }
        if (lvSpecificCardPayments.getVisibility() == View.VISIBLE) {
            View view = inflater.inflate(R.layout.epaysdk_layout_epay_title, null);
            ((TextView) view.findViewById(R.id.epay_pay_method_title)).setText("添加以下银行卡支付");
            lvSpecificCardPayments.addHeaderView(view, null, false);
            UiUtil.updateHeightExactly(lvSpecificCardPayments);
        }
        if (lvUnUsablePayments.getVisibility() == View.VISIBLE) {
            View view = inflater.inflate(R.layout.epaysdk_layout_epay_title, null);
            ((TextView) view.findViewById(R.id.epay_pay_method_title)).setText("以下支付方式暂不可用");
            lvUnUsablePayments.addHeaderView(view, null, false);
            UiUtil.updateHeightExactly(lvUnUsablePayments);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the online-bank flow from listening once the fragment goes away.
        if (eBankOpenLogic != null) {
            eBankOpenLogic.unListen(getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as in the card-adding list. Position 0 is the title header, so the
        // adapter index is position minus one.
        position = hasListViewTitle ? position - 1 : position;
        IPayChooser item = adapter.getItem(position);
        if (!item.isUsable()) {
            return;
        }
        // Records the card chosen on this page with PayingActivity before any branch starts a
        // request or a navigation.
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).setPayingCardFromChosen();
        }

        if (item instanceof BalanceInfo) {
            Map<String, String> contents = new HashMap<>();
            contents.put("resourceBitText", item.getTitle());
            trackData("switchPayMethod", "switchPayMethod", "click", contents);

            // Tapping the method that is already current skips the pricing request and only
            // refreshes home data. Any other choice is priced through queryDiscountWithPayMethod
            // first.
            if (PayData.nowPayChooser instanceof BalanceInfo) {
                refreshHomeData();
            } else {
                queryDiscountWithPayMethod(PayData.balanceInfo);
            }
        } else if (item instanceof Card) {
            Card card = (Card) item;

            if (card.isUsable()) {
                // Two cards are the same choice when their bank quick-pay ids are equal. The
                // clicked card's id is the one dereferenced, so it must be non-null here.
                if (PayData.nowPayChooser instanceof Card && card.getBankQuickPayId().equals(((Card) PayData.nowPayChooser).getBankQuickPayId())) {
                    refreshHomeData();
                } else {
                    queryDiscountWithPayMethod(card);
                }
            }

            Map<String, String> contents = new HashMap<>();
            contents.put("resourceBitText", item.getTitle());
            trackData("switchPayMethod", "switchPayMethod", "click", contents);
        } else if (item instanceof HomeData.PromoteLimitDto) {
            // The limit-raising flow is handed to the "face" controller. For result code "FC0000"
            // nothing more happens; for any other code the paying activity is started again.
            ControllerRouter.route("face", getActivity(), ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (TextUtils.equals(result.code, "FC0000")) {
                        return;
                    }
                    PayingActivity.startActivity(getActivity());
                }

            });
        } else if (item instanceof NewBindCardInfo) {
            // Bind-card rows go to CardPayActivity only when enabled. The IS_FROM_PAY_CHOOSER flag
            // tells that activity it was opened from this picker.
            if (((NewBindCardInfo) item).isEnable()) {
                trackData("switchPayMethod",
                        "signPay",
                        "click",
                        null);
                if (item instanceof FirstBindCardInfo) {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.bankStyleId = ((FirstBindCardInfo) item).bankStyleId;
                        controller.supportGateSign = ((FirstBindCardInfo) item).supportGateSign;
                    }
                } else {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.bankStyleId = null;
                        controller.supportGateSign = false;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_PAY_CHOOSER", true);
                JumpUtil.go2Activity(getActivity(), CardPayActivity.class, bundle);
            }
        } else if (item instanceof SwitchAccountInfo) {
            switchAccount();
        } else if (item instanceof HomeData.EbankInfo.EbankListItem) { //更多银行
            HomeData.EbankInfo info = PayData.ebankInfo;
            // The bank list is opened only when a list URL is present, but the tap is tracked
            // either way.
            if (info != null && !TextUtils.isEmpty(info.ebankListUrl)) {
                startH5OnLineBankController("pay.cyber.list", PayData.ebankInfo.ebankListUrl, null);
            }
            trackEbankData(item);
        } else if (item instanceof HomeData.EbankInfo.Ebank) { //常用银行
            HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) item;
            // A new EBankOpenLogic is created for each bank click, and the previous one is
            // released first. onResume and onDestroy forward lifecycle to it.
            if (eBankOpenLogic != null) {
                eBankOpenLogic.unListen(getContext());
            }
            eBankOpenLogic = new EBankOpenLogic(this, ebank);
            eBankOpenLogic.open(getContext());
            trackEbankData(item);
        } else if (item instanceof LargeAmountPayInfo) {
            // Large-amount payment opens its redirect URL through the same H5 online-bank
            // controller, under the "pay.large" scene.
            startH5OnLineBankController("pay.large", ((LargeAmountPayInfo) item).redirectUrl, null);
        } else if (item instanceof HomeData.PasswdFreePayInfo) {
            gotoPasswdFreePayInfo();
        } else if (item instanceof HomeData.WalletBalanceInfo) {
            gotoWalletBalanceInfo();
        }
    }

    /**
     * Picking the password-free method again returns straight to the pay fragment with no request.
     * The host must be a PayingActivity for that cast. The wallet-balance handler below follows
     * the same pattern.
     */
    private void gotoPasswdFreePayInfo() {
        if (PayData.nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        } else {
            queryDiscountWithPayMethod(PayData.passwdFreePayInfo);
        }
    }

    private void gotoWalletBalanceInfo() {
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        } else {
            queryDiscountWithPayMethod(PayData.walletBalanceInfo);
        }
    }

    /**
     * Only a common-bank item carries a bankId; a list item leaves it null. Putting bankId into
     * the map keeps trackData from filling it with the current card's bank. The server-side
     * TrackEventBiz call is skipped when the cashier was opened from H5.
     */
    private void trackEbankData(IPayChooser chooser) {
        String bankId = null;
        if (chooser instanceof HomeData.EbankInfo.Ebank) {
            bankId = ((HomeData.EbankInfo.Ebank) chooser).bankId;
        }

        Map<String, String> contents = new HashMap<>();
        contents.put("resourceBitText", chooser.getTitle());
        if (!TextUtils.isEmpty(bankId)) {
            contents.put("bankId", bankId);
        }
        trackData("switchPayMethod", "switchPayMethod", "click", contents);
        if (!BaseData.invokeByH5) {
            new TrackEventBiz().execute(getActivity(), "ebank", bankId, null, null);
        }
    }

    private void startH5OnLineBankController(String type, String ebankListUrl, String remark) {
        JSONObject h5OnLineBankJson = ControllerJsonBuilder.getH5OnLineBankJson(ebankListUrl, remark);
        // h5cScene tells the H5 controller which flow is starting, such as "pay.cyber.list" or
        // "pay.large".
        LogicUtil.jsonPut(h5OnLineBankJson, "h5cScene", type);
        ControllerRouter.route("h5onlinebank", getContext(), h5OnLineBankJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only a successful H5 result is passed on: its code and message go to the pay
                // controller as a BaseEvent. A failed result leaves the picker as it is.
                if (result.isSuccess) {
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.deal(new BaseEvent(result.code, result.msg));
                    }
                }
            }
        });

    }

    /**
     * Maps the current chooser to a name for tracking: a Card gives "quickPay", a BalanceInfo
     * gives "balancePay", and anything else, including null, gives null.
     */
    private String getPayMethodByPayChooser(IPayChooser chooser) {
        String payMethod = null;
        if (chooser instanceof Card) {
            payMethod = "quickPay";
        } else if (chooser instanceof BalanceInfo) {
            payMethod = "balancePay";
        }
        return payMethod;
    }

    /**
     * True after showPayChooserFragment has replaced the chooser with a PayChooserImpl. This
     * choice switches the title bar, the footer and back-press handling between close mode and
     * back mode.
     */
    private static boolean isShowClose() {
        return PayData.nowPayChooser instanceof PayChooserImpl;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (eBankOpenLogic != null) {
            eBankOpenLogic.hostResume(getActivity());
        }
    }

    private void onCloseClick() {
        // exitPay is passed in as the continuation, so the payment ends only when PayRetainHelper
        // calls it back.
        PayRetainHelper.check(getActivity(), false, () -> exitPay());
    }

    private void onBackClick() {
        // Going back re-applies the card chosen here and shows the current pay fragment, without
        // changing the selected method.
        trackData("backButtonClicked", null);
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).setPayingCardFromChosen();
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        }
    }

    private void exitPay() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller == null) {
            return;
        }
        // Auto-pop or scan-pay flows finish the host activity directly. Otherwise the pay
        // controller receives USER_ABORT, which it turns into the payment's result. With no "pay"
        // controller registered, nothing happens.
        if (controller.shouldAutoPopCheckoutPage() || controller.isScanPay()) {
            Activity activity = getActivity();
            activity.finish();
        } else {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        }
    }

    private void switchAccount() {
        // The activity is captured before the asynchronous query, so both callbacks use the
        // activity that started it.
        final Activity activity = getActivity();
        new QuerySwitchAccountPermit() {
            @Override
            protected void result(SwitchAccountPermit permit) {
                goSwitchAccount(permit, PayChooserFragment.this, activity);
            }

            @Override
            protected void switchAccountControllerResult(ControllerResult result) {
                // After a successful account switch the paying activity is started again.
                // Otherwise the user goes back to the current pay fragment.
                if (result.isSuccess) {
                    PayingActivity.startActivity(PayChooserFragment.this.getActivity());
                } else {
                    if (activity instanceof PayingActivity) {
                        ((PayingActivity) activity).showCurrentPayFragment();
                    }
                }
            }
        }.query(getActivity());
    }

    @Override
    public boolean handleBackPressed() {
        // A back press does the same as the visible title-bar button. It always returns true, so
        // the host takes no back action of its own.
        if (isShowClose()) {
            onCloseClick();
        } else {
            onBackClick();
        }
        return true;
    }


    /**
     * Combined-balance choices are set as current and refresh home data at once, with no pricing
     * request. Every other choice becomes current only inside the request's success callback, so a
     * failed request leaves the previous chooser in place.
     */
    void queryDiscountWithPayMethod(IPayChooser newPayMethod) {
        if (newPayMethod instanceof BalanceInfo && ((BalanceInfo) newPayMethod).balanceCombinePay) {
            PayData.nowPayChooser = newPayMethod;
            refreshHomeData();
            return;
        } else if (newPayMethod instanceof HomeData.WalletBalanceInfo && ((HomeData.WalletBalanceInfo) newPayMethod).balanceCombinePay) {
            PayData.nowPayChooser = newPayMethod;
            refreshHomeData();
            return;
        }

        JsonBuilder builder = new JsonBuilder();
        JSONObject params = builder.build();

        // The method name comes from the chooser's type, and cards also send their quick-pay id.
        // Unrecognised types fall back to "quickpay" without a cardId.
        if (newPayMethod instanceof Card) {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
            LogicUtil.jsonPut(params, "cardId", ((Card) newPayMethod).getBankQuickPayId());
        } else if (newPayMethod instanceof BalanceInfo) {
            LogicUtil.jsonPut(params, "paymethod", "balance");
        } else if (newPayMethod instanceof HomeData.WalletBalanceInfo) {
            LogicUtil.jsonPut(params, "paymethod", "walletBalance");
        } else if (newPayMethod instanceof HomeData.PasswdFreePayInfo) {
            LogicUtil.jsonPut(params, "paymethod", "passwdFreePay");
        } else {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
        }

        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        }
        PayController.addPasswordFreePayInfo(params);
        // The password-free coupon scene is requested only when single password-free pay is not
        // disabled and the method reports support for it.
        if (!BaseData.disableSinglePasswdFreePay && isSupportPasswdFree(newPayMethod)) {
            LogicUtil.jsonPut(params, "couponScene", "passwordFreePay");
        }

        HttpClient.startRequest("get_pay_amount.htm", params, false, getActivity(), new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity context, GetPayAmount data) {
                // Amount data is applied before the chooser changes. Mark flags are reset for the
                // new method, and then home data is refreshed.
                data.initAmountData();
                PayData.nowPayChooser = newPayMethod;
                // 支付方式变化 对应的标记变化
                PayConstants.resetMarkFlag();
                refreshHomeData();
            }
        });
    }

    private void refreshHomeData() {

        // The request is sent only when needValidateFree is set and the host is a PayingActivity.
        // Otherwise the pay fragment is shown at once, and the host is cast to PayingActivity.
        if (BaseData.needValidateFree && getActivity() instanceof PayingActivity) {
            new HomePageRequest((PayingActivity) getActivity()).refreshHomeData(new NetCallback<HomeData>() {
                @Override
                public void success(FragmentActivity context, HomeData data) {
                    if (data != null) {
                        // Method data is rebuilt first so that the main list's adapter refreshes
                        // from the new data.
                        data.initPayMethodData();
                        adapter.refreshData();
                        //刷新homedata之后更新
                        data.updateNowPayChooser();
                    }
                    if (getActivity() instanceof PayingActivity) {
                        ((PayingActivity) getActivity()).showCurrentPayFragment();
                    } else {
                        // A host that is not a PayingActivity cannot show the pay fragment, so the
                        // case is reported with code "EP1981".
                        ExceptionUtil.uploadSentry("EP1981", "当前页面类型不符合预期");
                    }
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse result) {
                    ((PayingActivity) getActivity()).showCurrentPayFragment();
                    return true;
                }
            });
        } else {
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        }
    }

    /**
     * Returns false for types without ISupportPasswdFreePay and for null, because instanceof is
     * false for null.
     */
    private boolean isSupportPasswdFree(IPayChooser newPayMethod) {
        boolean supportPasswdFree = false;
        if (newPayMethod instanceof ISupportPasswdFreePay) {
            supportPasswdFree = ((ISupportPasswdFreePay) newPayMethod).supportPasswdFreePay();
        }

        return supportPasswdFree;
    }

    /**
     * Shows the combined-balance page whether the home-data refresh succeeds or fails. On success
     * the main list's data is refreshed first.
     */
    private void gotoBalanceCombinePay(IPayChooser payChooser) {
        if (BaseData.needValidateFree && getActivity() instanceof PayingActivity) {
            new HomePageRequest((PayingActivity) getActivity()).refreshHomeData(new NetCallback<HomeData>() {
                @Override
                public void success(FragmentActivity context, HomeData data) {
                    if (data != null) {
                        data.initPayMethodData();
                        adapter.refreshData();
                    }
                    PayBalanceCombineFragment.showPayBalanceCombineFragment(getActivity(), payChooser);
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse result) {
                    PayBalanceCombineFragment.showPayBalanceCombineFragment(getActivity(), payChooser);
                    return true;
                }
            });
        } else {
            PayBalanceCombineFragment.showPayBalanceCombineFragment(getActivity(), payChooser);
        }
    }

    /**
     * Adds the real-name flag, the order's bizNo and, when the current method is a Card, its bank
     * id, name and type. The bank fields are added only if the caller did not supply bankId, as
     * trackEbankData does. The caller's map is changed in place, and a null map is replaced with a
     * new one.
     */
    public void trackData(String position, String eventName, String eventType, Map<String, String> contentMap) {
        if (contentMap == null) {
            contentMap = new HashMap<>();
        }
        contentMap.put("isRealName", String.valueOf(BaseData.isRealName()));
        if (PayData.nowPayChooser instanceof Card && !contentMap.containsKey("bankId")) {
            contentMap.put("bankId", ((Card) PayData.nowPayChooser).bankId);
            contentMap.put("bankName", ((Card) PayData.nowPayChooser).bankName);
            contentMap.put("cardType", ((Card) PayData.nowPayChooser).cardType);
        }
        contentMap.put("bizNo", BaseData.getBus().orderId);
        EpayDaTrackUtil.trackEvent("cashier", "cashier", position, eventName, eventType, contentMap);
    }

    /**
     * Sends through DATrackUtil rather than the cashier tracker. isNewUser is set to the current
     * method's name unless the caller already provided it, and cardStatus is always "4".
     */
    public void trackData(String eventName, Map<String, String> contentMap) {
        if (contentMap == null) {
            contentMap = new HashMap<>();
        }
        if (!contentMap.containsKey("isNewUser")) {
            contentMap.put("isNewUser", getPayMethodByPayChooser(PayData.nowPayChooser));
        }
        contentMap.put("cardStatus", "4");
        DATrackUtil.trackEvent(eventName, "pay", "payMethod", contentMap);
    }

}
