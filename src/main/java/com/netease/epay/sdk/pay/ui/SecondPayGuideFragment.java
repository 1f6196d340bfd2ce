/*
 * Shows the pop-up that offers a second way to pay after a payment fails, driven by a parcelled
 * SecondPayInfo. onCreate reads that info, derives the tracking values, looks up the recommended
 * bound card when there is one, decides whether single-password free pay applies and reports that
 * the pop-up appeared. onViewCreated then labels the views and wires the buttons. The recommend
 * button branches first on validateFree and then on recommendSwitchPayMethod, writing shared state
 * in PayData.nowPayChooser and the "pay" PayController before it restarts, redirects or exits the
 * payment flow. The other button returns the user to the pay chooser.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.FailGuidePopActionTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.FailGuidePopTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.SplitPayMarkBiz;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.SecondPayInfo;
import com.netease.epay.sdk.base_pay.model.SplitInfo;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SecondPayGuideFragment extends SdkFragment {
    /**
     * Bundle key used both by newInstance for the arguments and by onCreate to test whether a
     * saved-state bundle can be read instead.
     */
    private static final String INTENT_SECOND_PAYINFO = "SecondPayInfo";
    /**
     * Event identifier passed to every FailGuidePop tracking call from this pop-up, for both the
     * appearance event and the button actions.
     */
    public static final String PAY_FAIL_GUIDE_RETRY = "payFailGuide_retry";
    private SecondPayInfo secondPayInfo;
    /**
     * Tracking value derived in onCreate from recommendSwitchPayMethod, for example
     * "switchBalance" gives "balance". It stays null for an unknown method.
     */
    private String guideMethod;
    /**
     * Set only for switchOtherCard and originCardBindAgain and null for every other method, so the
     * tracking calls send null ids for the balance, new-card and split-pay cases.
     */
    private String guideBankId;
    private String guideQuickPayId;
    /**
     * Computed once in onCreate. It is true only when the recommended method supports
     * password-free pay and the host is a PayingActivity, so the startSinglePasswdFreePay branches
     * can only run inside that activity.
     */
    private boolean isSupportSinglePasswdFree;
    /**
     * Describes the method that just failed, read from PayData.nowPayChooser in onCreate. It is
     * only sent to tracking.
     */
    private boolean isOriginalPaySupportPasswdFree;
    /**
     * The bound card whose quick-pay id equals secondPayInfo.quickPayId. It is looked up only for
     * switchOtherCard and stays null when no card matches.
     */
    private Card targetCard;

    private ImageView closeView;
    private TextView title;
    private TextView message;
    private Button recommendPay;
    private TextView otherPay;

    /**
     * 判断当前（原）支付方式是否支持单密码免密支付
     */
    private boolean calcOriginalPaySupportPasswdFree() {
        // The global switch overrides whatever the current chooser reports.
        if (BaseData.disableSinglePasswdFreePay) {
            return false;
        }

        IPayChooser nowPayChooser = PayData.nowPayChooser;
        // A null chooser fails the instanceof test, so this also returns false when nothing has
        // been chosen yet.
        return nowPayChooser instanceof ISupportPasswdFreePay && ((ISupportPasswdFreePay) nowPayChooser).supportPasswdFreePay();
    }

    /**
     * 根据 quickPayId 找到对应的 Card 对象
     */
    private void findTargetCard() {
        // With no quick-pay id there is nothing to match, and targetCard stays null.
        // isSupportSinglePasswdFree then reports false for switchOtherCard.
        if (TextUtils.isEmpty(secondPayInfo.quickPayId)) {
            return;
        }

        // 遍历已绑卡列表，找到匹配的卡
        final int cardLen = Card.cardsLength();
        // Linear scan over the bound cards; if two cards share the id, the first one wins.
        for (int i = 0; i < cardLen; i++) {
            Card card = Card.getSelectedCard(i);
            if (card != null && TextUtils.equals(card.getBankQuickPayId(), secondPayInfo.quickPayId)) {
                targetCard = card;
                return;
            }
        }
    }

    private void initView(View view) {
        closeView = UiUtil.findById(view, R.id.iv_frag_close_c);
        // Closing only tracks the click and dismisses the pop-up; it does not touch the controller
        // or PayData.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackData("closeButton", "click", null);
                SecondPayGuideFragment.this.dismissAllowingStateLoss();
            }
        });
        title = UiUtil.findById(view, R.id.tv_titlemsg_title);
        message = UiUtil.findById(view, R.id.tv_titlemsg_msg);
        recommendPay = UiUtil.findById(view, R.id.btn_recommend_pay);
        otherPay = UiUtil.findById(view, R.id.btn_other_pay);

        // The button text goes into tracking as bizType before the choice is acted on.
        otherPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("bizType", otherPay.getText().toString());
                trackData(null, "click", map);

                // 弹窗点击埋点：选择其他支付方式
                new FailGuidePopActionTrackEventBiz().execute(
                        getActivity(), 
                        PAY_FAIL_GUIDE_RETRY,
                        guideMethod, 
                        guideQuickPayId, 
                        guideBankId, 
                        "other",
                        isSupportSinglePasswdFree, 
                        isOriginalPaySupportPasswdFree
                );

                // Inside PayingActivity the chooser is shown on top of the running flow. Elsewhere
                // the current activity is finished and PayingActivity is started with
                // foceToPayChooser already set on the controller.
                if (getActivity() instanceof PayingActivity) { // 正常支付流程
                    // 切换支付方式，进入收银台
                    PayChooserFragment.showPayChooserFragment(getActivity());
                    dismissAllowingStateLoss();
                } else { //快速支付流程
                    getActivity().finish();
                    PayController controller = ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.foceToPayChooser = true;
                    }
                    PayingActivity.startActivity(getActivity());
                }
            }
        });
        // The order of the branches matters. validateFree inside a PayingActivity wins over the
        // recommended method, which is then used only to pick the chooser in validateFreePay. When
        // validateFree is true outside PayingActivity, handling falls through to the method
        // branches.
        recommendPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("bizType", recommendPay.getText().toString());
                trackData(null,"click", map);

                if (secondPayInfo.validateFree && getActivity() instanceof PayingActivity) {
                    //标记是否是免密后的第二步支付
                    PayController controller = ControllerRouter.getController("pay");
                    if (controller != null) {
                        // Marks the retry as coming from this guide before validateFreePay sends
                        // the request.
                        controller.isSecondPayGuide = true;
                    }
                    
                    // 已完成验证，直接发起二次支付
                    validateFreePay();
                    // Dismissed after the request is sent, because validateFreePay still needs
                    // getActivity() to reach PayingActivity.
                    dismissAllowingStateLoss();
                } else if ("switchWalletBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {

                    // 弹窗点击埋点：使用钱包余额继续
                    new FailGuidePopActionTrackEventBiz().execute(
                            getActivity(), 
                            PAY_FAIL_GUIDE_RETRY,
                            guideMethod, 
                            guideQuickPayId, 
                            guideBankId, 
                            "continue",
                            isSupportSinglePasswdFree, 
                            isOriginalPaySupportPasswdFree
                    );

                    // 如果支持单密码免密
                    if (isSupportSinglePasswdFree) {
                        // startSinglePasswdFreePay keeps the current activity and dismisses the
                        // pop-up itself, so the return skips the finish-and-restart path below.
                        startSinglePasswdFreePay();
                        return;
                    }

                    // 否则走原有逻辑：用钱包余额支付
                    getActivity().finish();
                    // The controller is updated between finishing this activity and starting a new
                    // PayingActivity; a missing controller just skips these flags.
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.quickPayId = null; // 需要清空银行快捷，不然PayInfo里优先快捷支付
                        controller.isSecondPayGuide = true;
                    }
                    // The global chooser is switched to the wallet balance so the restarted
                    // PayingActivity pays with it.
                    PayData.nowPayChooser = PayData.walletBalanceInfo;
                    PayingActivity.startActivity(getActivity());
                } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {

                    // 弹窗点击埋点：使用余额支付继续
                    new FailGuidePopActionTrackEventBiz().execute(
                            getActivity(), 
                            PAY_FAIL_GUIDE_RETRY,
                            guideMethod, 
                            guideQuickPayId, 
                            guideBankId, 
                            "continue",
                            isSupportSinglePasswdFree, 
                            isOriginalPaySupportPasswdFree
                    );

                    // 如果支持单密码免密
                    if (isSupportSinglePasswdFree) {
                        startSinglePasswdFreePay();
                        return;
                    }

                    // 否则走原有逻辑：用银行余额支付
                    getActivity().finish();
                    PayController controller = ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.quickPayId = null; // 需要清空银行快捷，不然PayInfo里优先快捷支付
                        controller.isSecondPayGuide = true;
                    }
                    // Same restart as the wallet branch, but the global chooser becomes the
                    // balance entry.
                    PayData.nowPayChooser = PayData.balanceInfo;
                    PayingActivity.startActivity(getActivity());
                } else if ("switchOtherCard".equals(secondPayInfo.recommendSwitchPayMethod)) {

                    // 弹窗点击埋点：使用此卡继续
                    new FailGuidePopActionTrackEventBiz().execute(
                            getActivity(), 
                            PAY_FAIL_GUIDE_RETRY,
                            guideMethod, 
                            guideQuickPayId, 
                            guideBankId, 
                            "continue",
                            isSupportSinglePasswdFree, 
                            isOriginalPaySupportPasswdFree
                    );

                    // 如果支持单密码免密
                    if (isSupportSinglePasswdFree) {
                        startSinglePasswdFreePay();
                        return;
                    }

                    // 否则走原有逻辑：用推荐卡快捷支付
                    getActivity().finish();
                    // Unlike the balance branches, quickPayId is not cleared here.
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        // The id is written only when the info carries one; otherwise whatever
                        // quickPayId the controller already held is kept.
                        if (!TextUtils.isEmpty(secondPayInfo.quickPayId)) {
                            controller.quickPayId = secondPayInfo.quickPayId;
                        }
                        controller.isSecondPayGuide = true;
                    }
                    PayingActivity.startActivity(getActivity());
                } else if ("newCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
                    // For a new card the flow leaves this activity and opens CardPayActivity with
                    // no extras.
                    getActivity().finish();
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        // Both card-binding hints are written only when bankStyleId is non-empty.
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so
                        // "TRUE" gives true while null or "1" give false.
                        if (!TextUtils.isEmpty(secondPayInfo.bankStyleId)) {
                            controller.supportGateSign = Boolean.parseBoolean(secondPayInfo.supportGateSign);
                            controller.bankStyleId = secondPayInfo.bankStyleId;
                        }
                    }
                    JumpUtil.go2Activity(getActivity(), CardPayActivity.class, null);
                } else if ("originCardBindAgain".equals(secondPayInfo.recommendSwitchPayMethod)) {
                    // There are three outcomes by host: in AddCardDialogActivity the click does
                    // nothing and the pop-up stays open; in CardPayActivity it only dismisses;
                    // otherwise it finishes and reopens CardPayActivity with a type extra.
                    if (getActivity() instanceof AddCardDialogActivity) {
                        // 已在添加卡弹窗中，无需处理
                    } else if (getActivity() instanceof CardPayActivity) {
                        // 已在 CardPayActivity 中，关闭弹窗即可
                        dismissAllowingStateLoss();
                    } else { // 重新打开 CardPayActivity 绑卡
                        getActivity().finish();

                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 8);
                        JumpUtil.go2Activity(getActivity(), CardPayActivity.class, bundle);
                    }
                } else if ("switchSplitPay".equals(secondPayInfo.recommendSwitchPayMethod)) {
                    // The activity finishes before the SDK exits with the failure code.
                    getActivity().finish();

                    // 分次付款：H5 调起时先标记，再以失败码退出
                    if (BaseData.invokeByH5) {
                        // When invoked from H5 the split-pay mark request is sent first. The exit
                        // call is made only in its success callback, so the exit waits for that
                        // request.
                        SplitInfo splitInfo = new SplitInfo();
                        new SplitPayMarkBiz().execute(getActivity(), splitInfo, new NetCallback() {
                            @Override
                            public void success(FragmentActivity activity, Object params) {
                                SdkExitKeeper.callExitFailed("FC1811", null);
                            }
                        });
                    } else {
                        SdkExitKeeper.callExitFailed("FC1811", null);
                    }
                }
            }
        });
    }
    /**
     * 检查当前推荐支付方式是否支持单密码免密支付
     * @return 是否支持单密码免密支付
     */
    private boolean isSupportSinglePasswdFree() {
        // 如果禁用了单密码免密支付，直接返回false
        if (BaseData.disableSinglePasswdFreePay) {
            // Same global switch as in calcOriginalPaySupportPasswdFree.
            return false;
        }
        
        // Only the three switch methods can return true. A null or any other method reaches the
        // final return false.
        String recommendMethod = secondPayInfo.recommendSwitchPayMethod;
        if ("switchWalletBalance".equals(recommendMethod)) {
            // The static field is read directly, and a missing entry counts as not supported.
            ISupportPasswdFreePay walletInfo = PayData.walletBalanceInfo;
            return Objects.nonNull(walletInfo) 
                    && walletInfo.supportPasswdFreePay();
        } else if ("switchBalance".equals(recommendMethod)) {
            ISupportPasswdFreePay balanceInfo = PayData.balanceInfo;
            return Objects.nonNull(balanceInfo)
                    && balanceInfo.supportPasswdFreePay();  
        } else if ("switchOtherCard".equals(recommendMethod)) {
            // Relies on findTargetCard having run in onCreate; a card that was never found counts
            // as not supported.
            return Objects.nonNull(targetCard) && targetCard.supportPasswdFreePay();
        }
        
        // 其他支付方式（newCard, originCardBindAgain 等）不支持单密码免密
        return false;
    }

    /**
     * The only route by which the SecondPayInfo reaches onCreate, through the fragment arguments.
     */
    public static SecondPayGuideFragment newInstance(SecondPayInfo secondPayInfo) {
        SecondPayGuideFragment instance = new SecondPayGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_SECOND_PAYINFO, secondPayInfo);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * 启动单密码免密支付
     * 设置支付选择器为推荐的支付方式，然后通知 PayingActivity 直接发起免密支付
     */
    private void startSinglePasswdFreePay() {
        // Callers reach this method only from the three switch branches and only while
        // isSupportSinglePasswdFree is true.
        String recommendMethod = secondPayInfo.recommendSwitchPayMethod;
        
        // 设置支付选择器为推荐的支付方式
        if ("switchWalletBalance".equals(recommendMethod)) {
            PayData.nowPayChooser = PayData.walletBalanceInfo;
        } else if ("switchBalance".equals(recommendMethod)) {
            PayData.nowPayChooser = PayData.balanceInfo;
        } else if ("switchOtherCard".equals(recommendMethod)) {
            // 对于 switchOtherCard，使用之前找到的 targetCard
            if (targetCard == null) {
                // With no card, the method logs, reports the exception and returns before
                // dismissing, so the pop-up stays open and nowPayChooser is left unchanged.
                LogUtil.e("SecondPayGuideFragment", 
                         "targetCard is null for quickPayId=%s, abort single passwd free pay", 
                         secondPayInfo.quickPayId);
                // 异常上报
                ExceptionUtil.uploadSentry("EP1978", 
                    String.format("startSinglePasswdFreePay: targetCard is null, quickPayId=%s", 
                                 secondPayInfo.quickPayId));
                return;
            }
            // The card object itself becomes the chooser, the same object whose
            // supportPasswdFreePay was checked in onCreate.
            PayData.nowPayChooser = targetCard;
        }

        // 关闭弹窗
        dismissAllowingStateLoss();
        
        // 通知 PayingActivity 启动单密码免密支付
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).startSinglePasswdFreePayDirect();
        }
        
        // 埋点：单密码免密支付启动
        String trackPayMethod = "switchWalletBalance".equals(recommendMethod) ? "epayWallet" : 
                               "switchBalance".equals(recommendMethod) ? "balance" : 
                               "bindQuick";
        // The anonymous subclass adds two fields to the tracking JSON when the base returns one.
        // For example, switchBalance adds freePayMethod "balance", and any method other than the
        // two balance ones maps to "bindQuick".
        new TrackEventBiz() {
            @Override
            protected JSONObject getJsonObject(FragmentActivity activity, String eventNo, String bankId, String quickPayId, String actionType, String bizType, boolean othersClick) {
                JSONObject jsonObj = super.getJsonObject(activity, eventNo, bankId, quickPayId, actionType, bizType, othersClick);
                if (jsonObj != null) {
                    LogicUtil.jsonPut(jsonObj, "freePayMethod", trackPayMethod);
                    LogicUtil.jsonPut(jsonObj, "freePayDeductionType", "oneCardFreePay");
                }
                return jsonObj;
            }
        }.execute(getActivity(), "freePay", guideBankId, guideQuickPayId, "freeVerify");
    }

    /**
     * 临时免密而非单密码免密 发起二次支付请求(复用免密逻辑)
     */
    private void validateFreePay() {
        // Builds a retry request that skips the challenge. For switchOtherCard it is {payMethod:
        // "quickpay", quickPayId: from the info, challengeType: "none", bizType: "order"}, and
        // bankId and quickPayId are then tracked from the info.
        JSONObject retryJsonObj = new JSONObject();
        String payMethod; // 用于内部逻辑的支付方式
        String trackPayMethod; // 用于埋点的支付方式
        String bankId;
        String quickPayId;

        // Only the two balance methods change PayData.nowPayChooser; in the else branch the
        // current chooser is left as it was.
        if ("switchWalletBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            PayData.nowPayChooser = PayData.walletBalanceInfo;
            payMethod = "walletBalance";
            LogicUtil.jsonPut(retryJsonObj, "payMethod", "walletBalance");
            trackPayMethod = "walletBalance";
            bankId = null;
            quickPayId = null;
        } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            PayData.nowPayChooser = PayData.balanceInfo;
            payMethod = "balance";
            LogicUtil.jsonPut(retryJsonObj, "payMethod", "balance");
            trackPayMethod = "balance";
            bankId = null;
            quickPayId = null;
        } else {
            payMethod = "quickpay";
            bankId = secondPayInfo.bankId;
            quickPayId = secondPayInfo.quickPayId;
            LogicUtil.jsonPut(retryJsonObj, "payMethod", "quickpay");
            trackPayMethod = "bindQuick";
        }

        // quickPayId is written for every method, including the balance ones, with whatever value
        // the info holds.
        LogicUtil.jsonPut(retryJsonObj, "quickPayId", secondPayInfo.quickPayId);
        LogicUtil.jsonPut(retryJsonObj, "challengeType", "none");
        LogicUtil.jsonPut(retryJsonObj, "bizType", "order");

        // For a partial combined payment, the chosen method and BaseData.balanceDeductionAmount
        // are added to the same request JSON.
        if (PayData.selectPartialCombinePay()) {
            PayData.jsonPutPartialCombinePayMethod(retryJsonObj, payMethod, BaseData.balanceDeductionAmount);
        }

        ((PayingActivity) getActivity()).sendPayRequest(retryJsonObj);
        //自定义免密支付
        new TrackEventBiz().execute(getActivity(), trackPayMethod, bankId, quickPayId, "freeVerify");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        // A saved state bundle is used only when it holds the pay info key; otherwise the
        // arguments are read.
        if (savedInstanceState != null && savedInstanceState.containsKey(INTENT_SECOND_PAYINFO)) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        // With neither bundle present, onCreate returns and leaves every field at its default,
        // with no tracking.
        if (bundle == null) {
            return;
        }

        // The Parcelable is read back under the same key newInstance used.
        secondPayInfo = bundle.getParcelable(INTENT_SECOND_PAYINFO);

        if (secondPayInfo != null) {
            // trackData reads secondPayInfo.failReason, so the first report has to wait until the
            // info is known to be non-null.
            trackData(null, "response", null);
            if ("switchWalletBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
                guideMethod = "epayWallet";
            } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
                guideMethod = "balance";
            } else if ("switchOtherCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
                guideMethod = "bindQuick";
                // findTargetCard must run before isSupportSinglePasswdFree is computed below,
                // because the switchOtherCard check reads targetCard.
                guideBankId = secondPayInfo.bankId;
                guideQuickPayId = secondPayInfo.quickPayId;
                
                // 找到对应的 targetCard 对象
                findTargetCard();
                
            } else if ("newCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
                guideMethod = "newQuick";
            } else if ("originCardBindAgain".equals(secondPayInfo.recommendSwitchPayMethod)) {
                // Sent to tracking with the same method name as switchOtherCard, but no card
                // lookup is done.
                guideMethod = "bindQuick";
                guideBankId = secondPayInfo.bankId;
                guideQuickPayId = secondPayInfo.quickPayId;
            } else if ("switchSplitPay".equals(secondPayInfo.recommendSwitchPayMethod)) {
                guideMethod = "splitPay";
            }
            
            // 初始化字段并立即上报弹窗弹出埋点
            isSupportSinglePasswdFree = isSupportSinglePasswdFree() && getActivity() instanceof PayingActivity;
            // Both flags have to be ready before the appearance event, which sends them along with
            // the guide values.
            isOriginalPaySupportPasswdFree = calcOriginalPaySupportPasswdFree();
            
            new FailGuidePopTrackEventBiz().execute(
                    getActivity(), 
                    PAY_FAIL_GUIDE_RETRY,
                    guideMethod, 
                    guideQuickPayId, 
                    guideBankId, 
                    isSupportSinglePasswdFree, 
                    isOriginalPaySupportPasswdFree
            );
        } else {
            // Without pay info the SDK exit is called with a failure code and a message.
            SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the views are found and filled in onViewCreated.
        return inflater.inflate(R.layout.epaysdk_frag_secondpay_guide, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Width fixed at 280dp converted to pixels, height wrapping the content. The layout is
            // applied only when both the dialog and its window exist.
            dialog.getWindow().setLayout(UiUtil.dp2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // An empty failReason hides the title instead of showing a blank line.
        if (TextUtils.isEmpty(secondPayInfo.failReason)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(secondPayInfo.failReason);
        }

        // The guide message is rendered as HTML, so markup in it is shown as formatted text.
        message.setText(Html.fromHtml(secondPayInfo.secondPayGuideMsg));
        // validateFree is checked first, as in the click handler, but here the host activity is
        // not checked.
        if (secondPayInfo.validateFree) {
            recommendPay.setText("已完成验证，直接支付");
        } else if ("switchWalletBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            // The button label depends on the single-password flag computed in onCreate.
            recommendPay.setText(isSupportSinglePasswdFree ? "免密支付" : "星贝钱包支付");
        } else if ("switchBalance".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText(isSupportSinglePasswdFree ? "免密支付" : "余额支付");
        } else if ("switchOtherCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText(isSupportSinglePasswdFree ? "免密支付" : "确认支付");
        } else if ("newCard".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("添卡支付");
        } else if ("originCardBindAgain".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("重新添卡并支付");
            // The title is hidden for this method even when failReason is set.
            title.setVisibility(View.GONE);
        } else if ("switchSplitPay".equals(secondPayInfo.recommendSwitchPayMethod)) {
            recommendPay.setText("分次付款");
            title.setVisibility(View.GONE);
        }
    }

    /**
     * The caller's map is filled in place. errorMsg and bizNo overwrite any entries with the same
     * keys, so a button click sends bizType plus these two.
     */
    public void trackData(String cdata, String actionType, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("errorMsg", secondPayInfo.failReason);
        // bizNo is the current order id from BaseData.getBus().
        map.put("bizNo", BaseData.getBus().orderId);
        EpayDaTrackUtil.trackEvent("cashier", "cashier", "errorPop", cdata, actionType, map);
    }
}
