/*
 * Shows an order's details and starts its payment from this screen. Each onResume optionally asks
 * the "rsa" controller whether a certificate exists, then queries the order, fills the views and
 * may start payment automatically once. Every payment, whether automatic or from a button, goes
 * through createProxyOrderIfNeed. That step may first create a proxy order and swap the bus
 * orderId, then opens either the redirect web page or PayingActivity. Response callbacks set
 * shouldCreateProxyOrder, redirectPayUrl and isFirstShow on the activity, and the payment path
 * reads them later.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.Constants;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.model.DiscountDisplayData;
import com.netease.epay.sdk.base_card.ui.view.OrderAmountDeductionCouponView;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BaseCreateOrderResp;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class OrderInfoActivity extends SdkActivity {
    private ImageView detailImageView;
    private OrderAmountDeductionCouponView llDiscount;
    private TextView orderAmount;
    private TextView orderId;
    private TextView orderName;
    private TextView orderState;
    private TextView orderUserNote;
    /**
     * Set from each order query response and read by createProxyOrderIfNeed and tryPay. Because it
     * starts false, a payment started before any response skips the proxy order.
     */
    private boolean shouldCreateProxyOrder = false;
    /**
     * Assigned only when a response carries a non-empty URL and never cleared, so a URL from an
     * earlier response keeps redirecting later payments.
     */
    private String redirectPayUrl;
    private TextView orderDate;
    private TextView orderBehavior;
    private TextView orderPlat;
    private View orderDetail;
    private TextView orderHandFee;
    private TextView tvOrderNotes;
    private TextView tvOrderInfoTips;
    private View vOrderAccount;
    private View vPayAccount;
    private View vOrderPayName;
    private View vOrderPayer;
    private TextView tvOrderAccount;
    private TextView tvPayAccount;
    private TextView vBtnPay;
    private TextView tvBtnDiscount;
    private TextView vBtnPay2;
    private View vShowHide;
    private ScrollView svRoot;
    /**
     * Cleared when the automatic payment fires, so it fires at most once per activity. It is also
     * passed as the last argument of the order query request, so later refreshes pass false.
     */
    private boolean isFirstShow = true;

    /**
     * Handles only vBtnPay and vShowHide; updateBtnPay may later replace vBtnPay's listener with
     * one driven by the server's operate action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == vBtnPay) {
                payByUser();

            } else if (v == vShowHide) {
                // Revealing the detail block also hides the toggle, so the details cannot be
                // collapsed again.
                vShowHide.setVisibility(View.GONE);
                orderDetail.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void back(View v) {
        // Routes a user-abort event to the pay controller. If no controller is registered, the
        // press does nothing and the activity stays open.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // finish() below does not return early, so layout inflation and initView still run when
        // the controller is missing.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.isShowPaymentDetail = false;
        } else {
            finish();
        }
        setContentView(R.layout.epaysdk_actv_order_info);
        initView();
        // Logs the page entry with no element id.
        trackData(null, "enter");
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the payment or web page sets the sub-type
        // again and re-queries the order.
        PayData.paySubBizType = "scanPay";
        getOrderInfo();
    }

    /**
     * Runs pay only after a needed proxy order is created and its orderId placed on the bus. A
     * null response, missing controller or missing bus finishes the activity instead, and pay
     * never runs.
     */
    private void createProxyOrderIfNeed(Runnable pay) {
        if (shouldCreateProxyOrder) {
            JSONObject o = new JsonBuilder().build();
            LogicUtil.jsonPut(o, "proxyOrderType", "scanPayProxy");
            HttpClient.startRequest("create_proxy_order.htm", o, false, this, new NetCallback<BaseCreateOrderResp>() {
                @Override
                public void success(FragmentActivity call, BaseCreateOrderResp response) {
                    if (response != null) {
                        if (!TextUtils.isEmpty(response.redirectPayUrl)) {
                            redirectPayUrl = response.redirectPayUrl;
                        }
                        // 代征代缴场景替换掉原始orderId
                        BaseController controller = (PayController) ControllerRouter.getController("pay");
                        if (controller != null) {
                            CustomerDataBus bus = controller.getBus();
                            if (bus != null) {
                                // Only the bus orderId changes; getOrderInfo still queries with
                                // originOrderId, so later refreshes show the original order.
                                bus.orderId = response.orderId;
                                pay.run();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else {
            pay.run();
        }
    }

    /**
     * The request body is built first and filled in the RSA callback, so the order query waits for
     * the certificate check, or runs at once when no provider is configured.
     */
    private void getOrderInfo() {
        JSONObject o = new JsonBuilder().build();
        LogicUtil.jsonPut(o, "orderId", BaseData.getBus().originOrderId);
        LogicUtil.jsonPut(o, "payAdditionalInfo", BaseData.payAdditionalInfo);
        queryRsaInstallState(new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result != null && result.isSuccess && result.otherParams != null) {
                    // hasCertificate is added only when the RSA call succeeds with params, and is
                    // left out of the request otherwise.
                    LogicUtil.jsonPut(o, "hasCertificate", result.otherParams.optBoolean("rsa_has_ca", false));
                }
                HttpClient.startRequest("query_order_info.htm", o, true, OrderInfoActivity.this, new NetCallback<QueryOrderInfo>() {
                    @Override
                    public void success(FragmentActivity call, QueryOrderInfo response) {
                        if (!TextUtils.isEmpty(response.redirectPayUrl)) {
                            redirectPayUrl = response.redirectPayUrl;
                        }
                        // populateOrderInfo must run first because it sets shouldCreateProxyOrder,
                        // which tryPay reads.
                        populateOrderInfo(response);
                        tryPay(response);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse bean) {
                        // Security-tip failures show a message page that exits through the exit
                        // callback; returning true marks the failure as handled here.
                        if (ResponseParser.shouldSecurityTip(bean)) {
                            LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(bean.retcode, bean.retdesc, Constants.EXIT_CALLBACK), OrderInfoActivity.this);
                            return true;
                        } else {
                            return super.parseFailureBySelf(bean);
                        }
                    }

                    @Override
                    public void onRiskBlock(FragmentActivity call, NewBaseResponse bean) {
                        // A risk block ends the SDK flow as failed, passing the server's code and
                        // description.
                        SdkExitKeeper.callExitFailed(bean.retcode, bean.retdesc);
                    }


                    private void tryPay(QueryOrderInfo response) {
                    /*
                      订单页是否自动弹收银台，由：
                       1. api返回的payByAuto决定
                       2. 本次订单查询是否创建代发代缴代征订单
                     */
                        if (!TextUtils.isEmpty(response.order.payByAuto)) {
                            // Examples: payByAuto "y" or "Y" auto-pays; "N" never does; an empty
                            // value auto-pays only when no proxy order is needed.
                            if ("Y".equalsIgnoreCase(response.order.payByAuto)) {
                                autoPopCheckoutPage();
                            }
                        } else {
                            if (!shouldCreateProxyOrder) {
                                autoPopCheckoutPage();
                            }
                        }
                    }

                    private void autoPopCheckoutPage() {
                        PayController controller = (PayController) ControllerRouter.getController("pay");
                        // The controller must allow auto-popping as well, and isFirstShow stops a
                        // re-pop on every onResume.
                        if (controller != null && controller.shouldAutoPopCheckoutPage() && isFirstShow) {
                            isFirstShow = false;
                            OrderInfoActivity.this.payByAuto();
                        }
                    }

                    private void populateOrderInfo(QueryOrderInfo response) {
                        // The root stays INVISIBLE from initView until the first successful query,
                        // so the page shows nothing before then.
                        svRoot.setVisibility(View.VISIBLE);
                        shouldCreateProxyOrder = response.shouldCreateProxyOrder();
                        GetPayAmount.Amount amount = response.amount;
                        if (!TextUtils.isEmpty(response.order.handFee)) {
                            orderHandFee.setVisibility(View.VISIBLE);
                            orderHandFee.setText(response.order.handFee);
                        } else {
                            orderHandFee.setVisibility(View.GONE);
                        }

                        if (amount == null) {
                            orderAmount.setText(response.order.orderAmount);
                        } else {
                            // These values go into BaseData statics, which updateAmount reads
                            // back, so the amount display depends on this shared state.
                            BaseData.orderAmount = new BigDecimal(amount.displayPayOrderAmount);
                            BaseData.originalAmount = new BigDecimal(amount.orderAmount);
                            BaseData.orderCouponDesc = amount.orderCouponDesc;
                            BaseData.balanceDeductDesc = amount.balanceDeductDesc;
                            BaseData.balanceDeductAmount = amount.balanceDeductAmount;
                            updateAmount();
                        }

                        updateNotes(response);
                        orderName.setText(response.order.orderName);
                        orderPlat.setText(response.order.platformName);
                        orderId.setText(response.order.orderId);
                        orderDate.setText(response.order.orderTime);
                        orderBehavior.setText(response.order.behavior);
                        orderUserNote.setText(response.order.userNotes);
                        orderState.setText(response.order.orderStatusDesc);
                        if (TextUtils.isEmpty(response.order.orderPayAccountId)) {
                            vOrderAccount.setVisibility(View.GONE);
                        } else {
                            vOrderAccount.setVisibility(View.VISIBLE);
                            // The view is looked up again by id each time an account id is
                            // present.
                            tvOrderAccount = findViewById(R.id.tv_order_account_id);
                            tvOrderAccount.setText(response.order.orderPayAccountId);
                        }
                        if (TextUtils.isEmpty(response.order.payAccountId)) {
                            vPayAccount.setVisibility(View.GONE);
                        } else {
                            vPayAccount.setVisibility(View.VISIBLE);
                            tvPayAccount = findViewById(R.id.tv_pay_account_id);
                            tvPayAccount.setText(response.order.payAccountId);
                        }
                        // A non-empty other-account note hides the detail toggle and the payer
                        // rows and bolds the pay account. tvPayAccount is bound in initView, so it
                        // is usable here even if payAccountId was empty.
                        if (!TextUtils.isEmpty(response.otherAccountNote)) {
                            tvOrderInfoTips.setVisibility(View.VISIBLE);
                            tvOrderInfoTips.setText(response.otherAccountNote);
                            vShowHide.setVisibility(View.GONE);
                            vOrderPayName.setVisibility(View.GONE);
                            vOrderPayer.setVisibility(View.GONE);
                            tvPayAccount.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            tvOrderInfoTips.setVisibility(View.GONE);
                            vOrderPayName.setVisibility(View.VISIBLE);
                            vOrderPayer.setVisibility(View.VISIBLE);
                        }

                        // The first operate decides the layout and at most two are used. With a
                        // null or empty list the buttons keep their layout state and vBtnPay keeps
                        // clickListener.
                        List<QueryOrderInfo.OrderOperate> operates = response.orderOperates;
                        if (operates != null && !operates.isEmpty()) {
                            QueryOrderInfo.OrderOperate operate1 = response.orderOperates.get(0);
                            if ("close".equals(operate1.action)) {
                                vBtnPay.setVisibility(View.GONE);
                                tvBtnDiscount.setVisibility(View.GONE);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBtnPay2.getLayoutParams();
                                // The existing params object is changed in place without
                                // setLayoutParams, so the margin applies on the next layout pass.
                                layoutParams.topMargin = UiUtil.dp2px(OrderInfoActivity.this, 30);
                                vBtnPay2.setVisibility(View.VISIBLE);
                                vBtnPay2.setText(operate1.content);
                                // The second button becomes an exit button that ends the flow as
                                // failed with a fixed code and message.
                                vBtnPay2.setOnClickListener(v -> SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务"));
                            } else {
                                updateBtnPay(vBtnPay, operate1);
                                // 如果 size == 1 走默认按钮样式、只展示按钮1，如果 size >= 2 展示按钮1 和 按钮2
                                if (response.orderOperates.size() == 1) {
                                    vBtnPay2.setVisibility(View.GONE);
                                } else {
                                    QueryOrderInfo.OrderOperate operate2 = response.orderOperates.get(1);
                                    updateBtnPay(vBtnPay2, operate2);
                                }
                            }
                        }

                    }

                }, isFirstShow);
            }
        });
    }

    /**
     * Sets the controller's forceToAddCardPay flag, then takes the same user payment path as the
     * pay action.
     */
    private void bindCard() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.forceToAddCardPay = true;
        }
        payByUser();
    }

    /**
     * A null operate leaves the button as it was. Only vBtnPay shows the coupon label. The new
     * click listener replaces any earlier one, and actions other than "pay" and "bindCard" do
     * nothing on click.
     */
    private void updateBtnPay(TextView btnPay, QueryOrderInfo.OrderOperate order) {
        if (order == null) return;

        btnPay.setVisibility(View.VISIBLE);
        if (btnPay == vBtnPay) {
            if (!TextUtils.isEmpty(order.couponDesc)) {
                tvBtnDiscount.setVisibility(View.VISIBLE);
                tvBtnDiscount.setText(order.couponDesc);
            } else {
                tvBtnDiscount.setVisibility(View.GONE);
            }
        }
        btnPay.setText(order.content);

        btnPay.setOnClickListener(v -> {
            if ("pay".equals(order.action)) {
                payByUser();
            } else if ("bindCard".equals(order.action)) {
                bindCard();
            }
        });
    }

    private void initView() {
        svRoot = findViewById(R.id.sv_root);
        // Kept invisible until populateOrderInfo shows it after a successful query.
        svRoot.setVisibility(View.INVISIBLE);

        orderAmount = findViewById(R.id.tv_order_amount);
        orderHandFee = findViewById(R.id.tv_order_handfee);
        orderName = findViewById(R.id.tv_order_name);
        orderPlat = findViewById(R.id.tv_order_plat);
        orderId = findViewById(R.id.tv_order_id);
        orderDate = findViewById(R.id.tv_order_date);
        orderBehavior = findViewById(R.id.tv_order_behavior);
        orderState = findViewById(R.id.tv_order_state);
        orderUserNote = findViewById(R.id.tv_order_userNote);
        orderDetail = findViewById(R.id.rl_order_detail);
        detailImageView = findViewById(R.id.iv_order_detail);
        vOrderAccount = findViewById(R.id.llyt_order_account_id);
        vPayAccount = findViewById(R.id.llyt_pay_account_id);
        // Bound here as well as in populateOrderInfo, so the bold typeface change can reach it
        // even when no pay account id is present.
        tvPayAccount = findViewById(R.id.tv_pay_account_id);
        llDiscount = findViewById(R.id.llDiscount);
        tvOrderNotes = findViewById(R.id.tv_order_notes);
        tvOrderInfoTips = findViewById(R.id.tv_order_info_tips);
        vOrderPayName = findViewById(R.id.llyt_order_pay_name);
        vOrderPayer = findViewById(R.id.llyt_order_payer);
        vBtnPay = findViewById(R.id.btn_pay);
        tvBtnDiscount = findViewById(R.id.tv_btn_discount);
        vBtnPay2 = findViewById(R.id.tv_pay2);
        vShowHide = findViewById(R.id.rl_detail);

        vBtnPay.setOnClickListener(clickListener);
        vShowHide.setOnClickListener(clickListener);
    }

    private void updateNotes(QueryOrderInfo response) {
        if (TextUtils.isEmpty(response.notes)) {
            tvOrderNotes.setVisibility(View.GONE);
        } else {
            tvOrderNotes.setVisibility(View.VISIBLE);
            String starNotes = "*" + response.notes;
            SpannableString spannableString = new SpannableString(starNotes);
            // The span covers index 0 to 1 only, so just the leading star is colored and the note
            // text keeps the default color.
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.epaysdk_v3_Btn_Primary_Push)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOrderNotes.setText(spannableString);
        }
    }

    /**
     * Draws the payable and original amounts from BaseData. If either amount is null it returns
     * without touching the views.
     */
    private void updateAmount() {
        if (BaseData.orderAmount == null || BaseData.originalAmount == null) {
            return;
        }
        orderAmount.setText(String.valueOf(BaseData.orderAmount));

        // The flag is true when a coupon description exists, whatever the hand fee value.
        boolean hasHandFee = !TextUtils.isEmpty(BaseData.orderCouponDesc);

        DiscountDisplayData discountDisplayData = new DiscountDisplayData();
        discountDisplayData.orderAmount = String.valueOf(BaseData.originalAmount);
        discountDisplayData.balanceDeductDesc = BaseData.balanceDeductDesc;
        discountDisplayData.discountDesc = BaseData.orderCouponDesc;
        // Example: original 100.00 and payable 90.00 give compareTo 1, so the original amount is
        // shown. Equal amounts give 0, so it is hidden.
        discountDisplayData.showOrderAmount = BaseData.originalAmount.compareTo(BaseData.orderAmount) > 0;
        discountDisplayData.showDiscount = !TextUtils.isEmpty(BaseData.orderCouponDesc);
        discountDisplayData.isPreAuth = false;
        llDiscount.updateByDiscountData(discountDisplayData);

        // populateOrderInfo sets the hand fee before calling this method, so a coupon description
        // hides a hand fee shown moments earlier.
        if (hasHandFee) {
            // 手续费和优惠金额互斥，只展示一个
            orderHandFee.setVisibility(View.GONE);
        }
    }

    /**
     * The tracking event is sent right away, before any proxy order request finishes or the
     * payment page opens.
     */
    private void pay(boolean isAuto) {
        createProxyOrderIfNeed(() -> {
            // A redirect URL takes precedence, and PayingActivity is not started when the web page
            // opens.
            if (interceptByH5()) return;
            PayingActivity.startActivity(this);
        });

        trackData("payButton", isAuto ? "jump" : "click");
    }

    private boolean interceptByH5() {
        if (TextUtils.isEmpty(redirectPayUrl)) {
            return false;
        }

        WebViewActivity.launch(this, redirectPayUrl);
        return true;
    }

    /**
     * Only a non-empty certificateProvider triggers the "rsa" route. Otherwise the callback runs
     * at once, on the same call, with a null result.
     */
    private void queryRsaInstallState(ControllerCallback callback) {
        if (!TextUtils.isEmpty(BaseData.certificateProvider)) {
            ControllerRouter.route("rsa", this, ControllerJsonBuilder.getRsaJson(2, null, null, null), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    callback.dealResult(result);
                }
            });
        } else {
            callback.dealResult(null);
        }
    }

    private void payByAuto() {
        pay(true);
    }

    private void payByUser() {
        pay(false);
    }

    /**
     * All events share the "trade" and "tradeDetail" fields; only the element id and log type
     * vary.
     */
    private void trackData(String elementId, String logType) {
        EpayDaTrackUtil.trackEvent("trade", "tradeDetail", null, elementId, logType, null);
    }
}
