/*
 * Shows the payment-success page as a full-screen dialog, built from the static
 * PayData.payingResp. onCreateView works out the amount actually paid and the discount rows, then
 * passes the root view to a fixed sequence of show* helpers: passwordless-pay or auto-renewal
 * status, pay methods, fingerprint opening and quota-upgrade guidance. An optional activity
 * WebView is inflated from a ViewStub, and its URL is kept in a static field so a recreated
 * fragment reloads that page instead of requesting red packets again. Fingerprint opening is
 * routed to the "finger" controller, whose callback drives updateFingerprintStatus. Closing paths
 * go through exit(), which clears the shared static state and sends a BaseEvent to the controller
 * named by controllerKey.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.OpenAutoRenewalBaseInfo;
import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.BaseWebView;
import com.netease.epay.sdk.base.view.StrokeColorButton;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.biz.ClickBiometricsOpenTrackEventBiz;
import com.netease.epay.sdk.base_pay.model.PayingBiometricsInfo;
import com.netease.epay.sdk.base_pay.view.AutoRenewalResultView;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the finish, close, fingerprint and auto-renewal toggle views;
 * onStart stretches the dialog window to match its parent.
 */
public class PayResultFragment extends SdkFragment implements View.OnClickListener, IFullScreenFragment {

    /**
     * Stays null until onCreateView looks it up; updateFingerprintStatus does nothing while it is
     * null, so status updates before view creation are dropped.
     */
    StrokeColorButton btnFinger;
    private TextView tvFingerTitle;
    private GetRedPapersPresenter getRedPapersPresenter;
    private ViewStub viewStubActiveWeb;
    private BaseWebView webViewActive;
    /**
     * Static, so it outlives one fragment instance: loadActivePage sets it, exit and the sdkExit
     * scheme clear it, and onCreateView reads it to choose between reloading the page and
     * requesting red packets.
     */
    private static String activeUrl = null;// 活动页地址，静态保存，退出时清空

    /**
     * Recreated on each loadActivePage call; the WebChromeClient routes JS prompts and bridge
     * setup through whichever instance is current.
     */
    private Hybrid hybrid;

    /**
     * onCreateView replaces this default with the "controllerKey" argument. The value "pay" turns
     * on the coupon consistency check, coupon hiding and silent auto-renewal details, and it also
     * picks the controller that exit() notifies.
     */
    private String controllerKey = "pay";
    /**
     * Flipped on every click of the auto-renewal row; it starts false, so the first click unfolds
     * the row.
     */
    private boolean autoRenewalOperatorUnfold;
    private LinearLayout llAutoRenewalOperator;
    private LinearLayout llAutoRenewalInfo;
    private ImageView ivAutoRenewalIndicator;
    private GetAutoRenewalInfoPresenter getAutoRenewalInfoPresenter;
    private AutoRenewalResultView autoRenewalResultView;

    // 指纹开通埋点相关变量
    public static final String BIZ_TYPE_GUIDE = "fingerGuide";
    public static final String BIZ_TYPE_NORMAL = "normal";
    /**
     * Sent as "bizType" with every trackData call. onClick resets it to normal before handling the
     * click, so a guide scene set through setBizTypeScene only lasts until the next click.
     */
    private String bizType = BIZ_TYPE_NORMAL;                   // 用于埋点的触达方式

    /**
     * Status codes for updateFingerprintStatus: getBioStatusInfo maps each one to a bioTextMap
     * key, and FP_STATUS_OPEN is the only one that disables the button.
     */
    private static final int FP_STATUS_INIT = 0;
    private static final int FP_STATUS_OPEN = 1;
    private static final int FP_STATUS_FAILED = 2;

    /**
     * Runs after the status row's visibility is set but before showFingerprintItem, so the
     * fingerprint row is checked in its inflated state. Removing the divider is permanent for this
     * view.
     */
    private void adjustHeavyDividers(View rootView) {
        ViewGroup parent = rootView.findViewById(R.id.rl_pfp_status);
        View fingerParent = rootView.findViewById(R.id.finger);
        // 开通状态区域与指纹区域同时显示时，移除开通状态区域的下分割线
        if (parent.getVisibility() == View.VISIBLE && fingerParent.getVisibility() == View.VISIBLE) {
            View divider = parent.findViewById(R.id.divider_bottom);
            parent.removeView(divider);
        }
    }

    /**
     * Reads autoRenewalResult into the event before payingResp is nulled, because nulling it first
     * would lose that value. If no controller is registered under controllerKey, nothing is
     * dispatched, but the static state is still cleared.
     */
    private void exit() {
        activeUrl = null;
        BaseEvent event = new BaseEvent("000000", null, getActivity());
        if (PayData.payingResp != null
                && !TextUtils.isEmpty(PayData.payingResp.autoRenewalResult)) {
            JSONObject json = new JSONObject();
            LogicUtil.jsonPut(json, "autoRenewalResult", PayData.payingResp.autoRenewalResult);
            event.obj = json;
        }
        PayData.payingResp = null;  // 清除本次支付结果
        BaseController controller = (BaseController) ControllerRouter.getController(controllerKey);
        if (controller != null) {
            controller.deal(event);
        }
    }

    /**
     * Assumes payingResp, biometricsInfo and bioTextMap are non-null; updateFingerprintStatus
     * checks all three before it calls this. Any other status returns null, which leaves the
     * default button texts.
     */
    private static PayingBiometricsInfo.BioStatusInfo getBioStatusInfo(int status) {
        Map<String, PayingBiometricsInfo.BioStatusInfo> bioTextMap = PayData.payingResp.biometricsInfo.bioTextMap;
        if (status == FP_STATUS_INIT) {
            return bioTextMap.get("FINGER_PRINT_PAYING_OPEN");
        } else if (status == FP_STATUS_FAILED) {
            return bioTextMap.get("FINGER_PRINT_OPEN_FAIL");
        } else if (status == FP_STATUS_OPEN) {
            return bioTextMap.get("FINGER_PRINT_OPEN_SUCCESS");
        } else {
            return null;
        }
    }


    /**
     * Stores both values in the arguments Bundle so they survive fragment recreation; onCreateView
     * reads them back.
     */
    public static PayResultFragment getInstance(boolean isClose, String controllerKey) {
        Bundle args = new Bundle();
        args.putBoolean("isClose", isClose);
        args.putString("controllerKey", controllerKey);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean handleSdkScheme(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) return false;
        if ("closeWebView".equals(host)) {
            exit();
            return true;
        } else if ("sdkExit".equals(host)) {
            activeUrl = null;
            String code = uri.getQueryParameter("code");
            String message = uri.getQueryParameter("message");
            SdkExitKeeper.callExitFailed(TextUtils.isEmpty(code) ? "FC0000" : code,
                    TextUtils.isEmpty(message) ? "用户手动退出该业务" : message);
            return true;
        }
        return false;
    }


    /**
     * Does nothing for a null or empty URL. Otherwise it saves the URL in the static field,
     * inflates the stub on the first call only, installs fresh clients and a new Hybrid, and loads
     * the page with the top bus's cookie.
     */
    public void loadActivePage(String activeUrl) {
        if (!TextUtils.isEmpty(activeUrl)) {
            this.activeUrl = activeUrl;
            // A ViewStub can be inflated only once, so later calls reuse the WebView that was
            // already created.
            if (webViewActive == null && viewStubActiveWeb != null) {
                webViewActive = (BaseWebView) viewStubActiveWeb.inflate();
            }
            if (webViewActive != null) {
                hybrid = new Hybrid();
                webViewActive.setHyBridConfigs();
                webViewActive.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        // The Hybrid gets the prompt first; only prompts it declines fall back to
                        // the default handling.
                        if (hybrid != null && hybrid.handlePrompt(view, message, defaultValue, result)) {
                            return true;
                        } else {
                            return super.onJsPrompt(view, url, message, defaultValue, result);
                        }
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if (hybrid != null) {
                            // Called on every progress step, leaving it to the Hybrid to decide
                            // when the bridge is ready to inject.
                            hybrid.initJSBridge(view, newProgress);
                        }
                    }

                });
                webViewActive.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 163也用scheme与H5通信
                        if (url.startsWith("epay163")) {
                            return true;
                        } else if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("nepaysdk:")) {
                            // 这是收银台内拦截Url逻辑，扩展字段可能在此解析url参数
                            return PayResultFragment.this.handleSdkScheme(view, url);
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }

                    }

                    private boolean handleSdkScheme(WebView view, String url) {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        if (host == null) return false;
                        if ("closeWebView".equals(host)) {
                            exit();
                            return true;
                        } else if ("sdkExit".equals(host)) {
                            // 退出收银台
                            SdkExitKeeper.callExitFailed("FC0000", "用户手动退出该业务");
                            return true;
                        }

                        return false;
                    }
                });
                // Uses the cookie type and cookie from the top data bus's credentials; if there is
                // no bus or no credentials, both are passed as null.
                UserCredentialsInternal userCredentials = null;
                String cookieType = null, cookie = null;
                CustomerDataBus customerDataBus = ControllerRouter.getTopBus();
                if (customerDataBus != null && customerDataBus.userCredentials != null) {
                    userCredentials = customerDataBus.userCredentials;
                    cookieType = userCredentials.cookieType;
                    cookie = userCredentials.cookie;
                }
                webViewActive.loadUrlWithCookie(activeUrl, cookieType, cookie);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Being cancelable lets the user cancel the dialog, which ends in onCancel and exit().
        // Creation is tracked as "enter".
        setCancelable(true);
        trackData(null, null, "enter", null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog is handled the same way as the close button.
        exit();
    }

    @Override
    public void onClick(View v) {
        // Resets the tracking scene first, so every click below is reported with the normal
        // bizType.
        setBizTypeScene(BIZ_TYPE_NORMAL);
        if (v.getId() == R.id.btnFinger) {
            openFingerprintDirectly("PAY_SUCCESS_BUTTON");
            trackData(null, "open", "click", null);
            new ClickBiometricsOpenTrackEventBiz().execute(getActivity(), "PAY_SUCCESS_BUTTON");
        } else if (v.getId() == R.id.ll_auto_renewal_operator) {
            // Unfolding asks the presenter to show the info, swaps in the fold icon and shows the
            // container; folding only swaps the icon and hides the container. These fields exist
            // only after showOpenAutoRenewalDetail has run, hence the null checks.
            autoRenewalOperatorUnfold = !autoRenewalOperatorUnfold;
            if (autoRenewalOperatorUnfold) {
                if (getAutoRenewalInfoPresenter != null) {
                    getAutoRenewalInfoPresenter.showAutoRenewalInfo();
                }
                if (ivAutoRenewalIndicator != null) {
                    ivAutoRenewalIndicator.setImageResource(R.drawable.epaysdk_icon_fold_blue);
                }
                if (llAutoRenewalInfo != null) {
                    llAutoRenewalInfo.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivAutoRenewalIndicator != null) {
                    ivAutoRenewalIndicator.setImageResource(R.drawable.epaysdk_icon_unfold_blue);
                }
                if (llAutoRenewalInfo != null) {
                    llAutoRenewalInfo.setVisibility(View.GONE);
                }
            }
        } else if (v.getId() == R.id.iv_frag_close_c) {
            // 关闭内页
            trackData(null, "back", "click", null);
            exit();
        } else if (v.getId() == R.id.tv_finish) {
            // 完成
            trackData(null, "finishButton", "click", null);
            exit();
        } else {
            // Any other view that uses this listener also closes the page.
            exit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreate, and before the early exit below, so
        // exit() always targets the requested controller.
        boolean isClose = false;
        Bundle args = getArguments();
        if (args != null) {
            isClose = args.getBoolean("isClose");
            controllerKey = args.getString("controllerKey");
        }
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_result, null);
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(this);
        viewStubActiveWeb = view.findViewById(R.id.stub_webview);
        // 无支付结果时直接退出
        if (PayData.payingResp == null) {
            exit();
            return view;
        }

        // 【1】支付结果

        TextView tvPayResultTip = view.findViewById(R.id.tvPayResultTip);
        if (tvPayResultTip != null) {
            // The preAuth pay type shows the freeze-success text instead of the payment-success
            // text.
            tvPayResultTip.setText("preAuth".equals(BaseData.payType) ? "冻结成功" : "支付成功");
        }

        // oldAmount and payDiscount both start from orderAmount; payDiscount later becomes the
        // paid amount after the discounts chosen below are subtracted.
        BigDecimal oldAmount = LogicUtil.getBigDecimalFromString(PayData.payingResp.orderAmount);//原始金额
        BigDecimal payDiscount = LogicUtil.getBigDecimalFromString(PayData.payingResp.orderAmount);//最终实付
        BigDecimal prepayDiscount = LogicUtil.getBigDecimalFromString(PayData.payingResp.precardDeductionAmount);//预充值卡优惠
        BigDecimal hongbaoDiscount = LogicUtil.getBigDecimalFromString(PayData.payingResp.hongbaoAmount);//红包优惠
        BigDecimal payDiscountYouhui = LogicUtil.getBigDecimalFromString(PayData.payingResp.promotionAmount);//支付优惠
        BigDecimal jifenDiscount = PayData.payingResp.bankJifenDto != null ? LogicUtil.getBigDecimalFromString(PayData.payingResp.bankJifenDto.getDeductionAmount()) : LogicUtil.getBigDecimalFromString("0.00");//积分抵扣金额
        BigDecimal couponDiscount = LogicUtil.getBigDecimalFromString(PayData.payingResp.usedCouponAmount);//优惠券优惠

        // In the "pay" flow, promotion plus red packet is expected to equal the used coupon
        // amount. A mismatch is only reported and the page carries on: 2.00 + 1.00 against 3.00
        // reports nothing.
        if ("pay".equals(controllerKey)
                && payDiscountYouhui.add(hongbaoDiscount).compareTo(couponDiscount) != 0) {
            ExceptionUtil.uploadSentry("EP1957", "支付结果页，promotionAmount+hongbaoAmount不等于usedCouponAmount");
        }

        BigDecimal unionDiscount = BigDecimal.ZERO;//分期优惠
        // Installment keeps only channelDiscountAmount. For example, order 100.00 with a channel
        // discount of 5.00 shows 95.00 paid and 100.00 struck through.
        if ("installment".equals(BaseData.payType)) {
            // 分期：隐藏以上优惠，只展示分期优惠
            unionDiscount = LogicUtil.getBigDecimalFromString(PayData.payingResp.channelDiscountAmount);
            prepayDiscount = hongbaoDiscount = payDiscountYouhui = jifenDiscount = couponDiscount = BigDecimal.ZERO;
        } else {
            // 非分期：
            // - 若此次有无密支付，则隐藏预充值卡、红包、支付优惠和积分抵扣
            // - 若此次无无密支付，常规支付不展示优惠券金额
            if (!TextUtils.isEmpty(PayData.payingResp.passwdFreePayStatus)) {
                prepayDiscount = hongbaoDiscount = payDiscountYouhui = jifenDiscount = BigDecimal.ZERO;
            } else {
                if ("pay".equals(controllerKey)) {
                    couponDiscount = BigDecimal.ZERO; // 仅常规支付隐藏
                }
            }
        }

        // Example for a "pay" flow with no passwordless status: order 50.00, prepaid card 5.00,
        // red packet 2.00, promotion 3.00, points 0 and coupon zeroed gives 40.00.
        payDiscount = payDiscount.subtract(prepayDiscount).subtract(hongbaoDiscount).subtract(payDiscountYouhui).subtract(jifenDiscount).subtract(unionDiscount).subtract(couponDiscount);
        TextView tvPayAmount = view.findViewById(R.id.tv_pay_discount);
        tvPayAmount.setText(payDiscount.toString());

        if (oldAmount != null) {
            // compareTo ignores scale, so 40.0 and 40.00 count as equal and the struck-through
            // original price is hidden.
            if (oldAmount.compareTo(payDiscount) == 0) {
                view.findViewById(R.id.tv_amount_old).setVisibility(View.GONE);
            } else {
                TextView tv_amount_old = view.findViewById(R.id.tv_amount_old);
                tv_amount_old.setText("¥" + oldAmount.toString());
                tv_amount_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // The whole discount block is hidden only when the remaining discounts add up to zero or
        // less and there is no couponDesc; otherwise each row below decides on its own whether to
        // show.
        if (prepayDiscount.add(hongbaoDiscount).add(payDiscountYouhui).add(jifenDiscount).add(unionDiscount).add(couponDiscount).compareTo(BigDecimal.ZERO) <= 0 && TextUtils.isEmpty(PayData.payingResp.couponDesc)) {
            // 全为0且无优惠文案时，不显示
            view.findViewById(R.id.llDiscount).setVisibility(View.GONE);
        } else {
            TextView tvPrepayDiscount = view.findViewById(R.id.tv_prepay_discount);
            if (prepayDiscount.compareTo(BigDecimal.ZERO) > 0) {
                String prepayDiscountText = "-¥" + prepayDiscount.toString();
                tvPrepayDiscount.setText(prepayDiscountText);
            } else {
                view.findViewById(R.id.rl_prepay).setVisibility(View.GONE);
            }
            TextView tvYouhui = view.findViewById(R.id.tv_pay_youhui);

            // Priority is the server's couponDesc, then promotion plus red packet, then the points
            // text. The points branch checks whether bankJifenDto is present, not the
            // jifenDiscount value used above.
            if (!TextUtils.isEmpty(PayData.payingResp.couponDesc)) {  // 优先展示后台下发的优惠文案
                tvYouhui.setText(PayData.payingResp.couponDesc);
            } else if (payDiscountYouhui.add(hongbaoDiscount).compareTo(BigDecimal.ZERO) > 0) { // 红包与支付优惠合并展示
                String youhuiText = "-¥" + payDiscountYouhui.add(hongbaoDiscount).toString();
                tvYouhui.setText(youhuiText);
            } else if (PayData.payingResp.bankJifenDto != null) { // 积分抵扣
                tvYouhui.setText(getString(R.string.epaysdk_pay_result_jifen_desp, LogicUtil.getSplitNum(PayData.payingResp.bankJifenDto.getBankJifenAmount()), PayData.payingResp.bankJifenDto.getBankNickName(), PayData.payingResp.bankJifenDto.getDeductionAmount()));

            } else {           // 无可展示的支付优惠
                view.findViewById(R.id.rl_zhifu_youhui).setVisibility(View.GONE);
            }
            // Installment discount and coupon share one row. unionDiscount is set only in the
            // installment branch, where the coupon is zeroed, so at most one of them is positive.
            if (unionDiscount.compareTo(BigDecimal.ZERO) > 0) {
                TextView tvUnionDiscount = view.findViewById(R.id.tv_union_discount);
                String unionDiscountText = "-¥" + unionDiscount.toString();
                tvUnionDiscount.setText(unionDiscountText);
            } else if (couponDiscount.compareTo(BigDecimal.ZERO) > 0) {
                TextView tvUnionDiscount = view.findViewById(R.id.tv_union_discount);
                String unionDiscountText = "-¥" + couponDiscount.toString();
                tvUnionDiscount.setText(unionDiscountText);
            } else {            // 分期优惠与优惠券均为0
                view.findViewById(R.id.rl_union_discount).setVisibility(View.GONE);
            }
        }

        // A known activity URL is reloaded directly; otherwise a red-packet presenter is created
        // and queried. onDestroyView destroys that presenter.
        if (TextUtils.isEmpty(activeUrl)) {
            //获取红包
            getRedPapersPresenter = new GetRedPapersPresenter(this);
            getRedPapersPresenter.getRedPapers();
        } else {
            //已有活动页地址时直接加载
            loadActivePage(activeUrl);
        }

        // These must be looked up before the fingerprint helpers run, because
        // updateFingerprintStatus skips everything while btnFinger is null.
        btnFinger = view.findViewById(R.id.btnFinger);
        tvFingerTitle = view.findViewById(R.id.tvFingerTitle);

        // Sets the status row's visibility, which adjustHeavyDividers reads on the next step.
        showPasswdFreePayOrAutoRenewalStatus(view);

        adjustHeavyDividers(view);

        showPayMethod(view);

        showFingerprintItem(view,isClose);

        showFingerprintEnhanceAllure(view);

        showPasswdFreePayUpgradeGuide(view);

        showAutoOpenFingerprintVerify(view);

        return view;
    }

    /**
     * 自动拉起指纹验证
     */
    private void showAutoOpenFingerprintVerify(View container) {
        // Once biometricsInfo.payingOpen is set, the button is shown in its initial state, and 500
        // ms later fingerprint opening starts for the PAYING scene and is reported.
        // openFingerprintDirectly returns early if the activity has gone by then.
        if (getActivity() == null || PayData.payingResp == null || PayData.payingResp.biometricsInfo == null) {
            return;
        }
        PayingBiometricsInfo biometricsInfo = PayData.payingResp.biometricsInfo;
        if(biometricsInfo.payingOpen){
            updateFingerprintStatus(FP_STATUS_INIT);
            UIDispatcher.runOnUiThread(null, new Runnable() {
                @Override
                public void run() {
                    openFingerprintDirectly("PAYING");
                    // 上报 点击指纹开通
                    new ClickBiometricsOpenTrackEventBiz().execute(getActivity(), "PAYING");
                }
            },500);
        }
    }

    /**
     * 指纹增强引导 弹窗展示
     */
    private void showFingerprintEnhanceAllure(View container) {
        // Sets the initial fingerprint state, then shows the enhancement dialog. The cast expects
        // the host activity to be an SdkActivity.
        if (PayData.payingResp == null
                || PayData.payingResp.biometricsInfo == null) {
            return;
        }
        PayingBiometricsInfo biometricsInfo = PayData.payingResp.biometricsInfo;
        if(biometricsInfo.showOpenDialog){
            updateFingerprintStatus(FP_STATUS_INIT);
            FingerprintEnhanceAllureFragment.show((SdkActivity) getActivity());
        }
    }

    /**
     * Keeps the fingerprint row only when paySuccessOpen is set and hides it otherwise. getView()
     * is still null inside onCreateView, so in that case updateFingerprintStatus sets the button
     * state and texts but leaves the row's visibility as inflated.
     */
    private void showFingerprintItem(View container,boolean isClose) {
        if (PayData.payingResp != null
                && PayData.payingResp.biometricsInfo != null
                && PayData.payingResp.biometricsInfo.paySuccessOpen) {
            updateFingerprintStatus(FP_STATUS_INIT);
        } else {
            container.findViewById(R.id.finger).setVisibility(View.GONE);
        }
    }


    private void showPasswdFreePayUpgradeGuide(View container) {
        // Runs only when the server allows a higher passwordless quota. It routes to the upgrade
        // controller with isUpgradeAfterPay, and only results whose code is not FC0000 show their
        // message as a toast.
        if (PayData.payingResp == null
                || !PayData.payingResp.canIncreasePasswdFreeQuota) {
            return;
        }

        //调用无密升额
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "isUpgradeAfterPay", true);
        ControllerRouter.route("passwdFreePayUpgrade", getContext(), params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if ("FC0000".equals(result.code)) {
                    //成功
                } else {
                    //失败
                    ToastUtil.show(getContext(), result.msg);
                }
            }
        });
    }

    private void showPayMethod(View container) {
        // Reads payingResp without a null check; onCreateView's early return guarantees it is set
        // here. Entries are joined by newlines, so ["A","B"] shows as two lines, and a list of one
        // empty string joins to "" and hides the row.
        if (PayData.payingResp.showPayMethodList == null ||
                PayData.payingResp.showPayMethodList.isEmpty()) {
            //无数据展示，则隐藏
            container.findViewById(R.id.rl_pay_method)
                    .setVisibility(View.GONE);
            return;
        }
        String payMethod = TextUtils.join("\n", PayData.payingResp.showPayMethodList);
        if (TextUtils.isEmpty(payMethod)) {
            container.findViewById(R.id.rl_pay_method)
                    .setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.rl_pay_method)
                    .setVisibility(View.VISIBLE);
            TextView tvPayMethod = container.findViewById(R.id.tv_pay_method);
            tvPayMethod.setText(payMethod);
        }
    }

    private void showPasswdFreePayOrAutoRenewalStatus(View container) {
        // A passwordless-pay status takes precedence; the auto-renewal result and its detail
        // section are shown only when there is no passwordless status. If both are empty, the row
        // is hidden.
        String passwdFreePayStatus = PayData.payingResp.getPasswdFreePayStatus();
        String autoRenewalResult = PayData.payingResp.getAutoRenewalResult();

        if (!TextUtils.isEmpty(passwdFreePayStatus) || !TextUtils.isEmpty(autoRenewalResult)) {
            container.findViewById(R.id.rl_pfp_status).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.rl_pfp_status).setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(passwdFreePayStatus)) {
            showOpenResult(container, R.string.epaysdk_passwd_free_pay_open_result, passwdFreePayStatus, PayData.payingResp.isPasswdFreePayOpenFail());
        } else {
            showOpenResult(container, R.string.epaysdk_auto_renewal_open_result, autoRenewalResult, PayData.payingResp.isAutoRenewalOpenFail());
            showOpenAutoRenewalDetail(container);
        }

    }

    private boolean isOpenAutoRenewalSilent() {
        // Silent auto-renewal applies only to the "pay" controller; every other flow returns
        // false.
        if (TextUtils.equals(controllerKey, "pay")) {
            return PayData.openAutoRenewalSilent;
        } else {
            return false;
        }
    }

    /**
     * A failed status turns red with the button background color; a successful one keeps the
     * layout's color.
     */
    public void showOpenResult(View container, int titleRes, String status, boolean isOpenFail) {
        ((TextView) container.findViewById(R.id.tv_pfp_title)).setText(titleRes);
        TextView statusTv = container.findViewById(R.id.tv_pfp_status);
        if (isOpenFail) {
            statusTv.setTextColor(getResources().getColor(R.color.epaysdk_v2_button_bg));
        }
        statusTv.setText(status);
    }

    /**
     * The detail section appears only if auto-renewal opened successfully, has an id and was
     * opened silently. It adds an empty AutoRenewalResultView and starts the query, and
     * showOpenAutoRenewalInfo fills that view later.
     */
    private void showOpenAutoRenewalDetail(View parent) {
        if (parent == null) {
            return;
        }
        if (!PayData.payingResp.isAutoRenewalOpenSuccess() || TextUtils.isEmpty(PayData.payingResp.autoRenewalId) || !isOpenAutoRenewalSilent()) {
            return;
        }
        llAutoRenewalOperator = parent.findViewById(R.id.ll_auto_renewal_operator);
        llAutoRenewalOperator.setVisibility(View.VISIBLE);
        llAutoRenewalOperator.setOnClickListener(this);
        ivAutoRenewalIndicator = parent.findViewById(R.id.iv_auto_renewal_indicator);
        llAutoRenewalInfo = parent.findViewById(R.id.ll_auto_renewal_info);
        autoRenewalResultView = new AutoRenewalResultView(getActivity());
        llAutoRenewalInfo.addView(autoRenewalResultView);
        getAutoRenewalInfoPresenter = new GetAutoRenewalInfoPresenter(this, PayData.payingResp.autoRenewalId);
        getAutoRenewalInfoPresenter.queryAutoRenewalInfo();
    }

    public void showOpenAutoRenewalInfo(OpenAutoRenewalBaseInfo openAutoRenewalBaseInfo) {
        // Missing or empty info is reported, and the result view is left empty.
        if (openAutoRenewalBaseInfo == null || !openAutoRenewalBaseInfo.hasAutoRenewalInfo()) {
            ExceptionUtil.uploadSentry("EP1969", "支付结果页 autoRenewalInfo is null");
            return;
        }
        if (autoRenewalResultView != null) {
            autoRenewalResultView.showInfo(openAutoRenewalBaseInfo.autoRenewalInfo);
        }
    }


    public void setBizTypeScene(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Adds the common fields to the caller's map, or to a new map when it is null, so a passed-in
     * map is modified. Bank fields are added only when the current pay chooser is a Card.
     */
    public void trackData(String action, String data, String type, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        params.put("bizNo", BaseData.getBus().orderId);
        params.put("bizType", bizType);
        IPayChooser payChooser = PayData.nowPayChooser;
        if (payChooser instanceof Card) {
            params.put("bankId", ((Card) payChooser).bankId);
            params.put("bankName", ((Card) payChooser).bankName);
            params.put("cardType", ((Card) payChooser).cardType);
        }
        EpayDaTrackUtil.trackEvent("cashier", "paySuccess", action, data, type, params);
    }

    /**
     * Does nothing until btnFinger exists. Non-open states enable the button and clear its icon;
     * OPEN greys it out, detaches the listener and sets default texts. Server texts from
     * bioTextMap then replace the button and title texts, and open or failed results are tracked
     * only when such a text exists.
     */
    public void updateFingerprintStatus(int status) {
        if (btnFinger != null) {

            View parent = getView();
            if (null != parent) {
                parent.findViewById(R.id.finger).setVisibility(View.VISIBLE);
            }

            // The button stays clickable for INIT and FAILED, so a failed attempt can be retried.
            btnFinger.setEnabled(status != FP_STATUS_OPEN);
            if (status != FP_STATUS_OPEN) {
                btnFinger.setOnClickListener(this);
                btnFinger.setCompoundDrawables(null, null, null, null);
            } else {
                btnFinger.setOnClickListener(null);
                btnFinger.setBackgroundDrawable(btnFinger.getCustomDrawableAllRadius(0xFFCCCCCC));
                btnFinger.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.epaysdk_fingerprint_st_on, 0, 0, 0);
                btnFinger.setCompoundDrawablePadding(UiUtil.dp2px(getActivity(), 2));
                btnFinger.setTextColor(0xFF999999);
                btnFinger.setText("已开启");
            }

            // 根据后端下发的指纹文案cms 修改UI
            if (PayData.payingResp != null) {
                PayingBiometricsInfo biometricsInfo = PayData.payingResp.biometricsInfo;
                if (biometricsInfo != null) {
                    Map<String, PayingBiometricsInfo.BioStatusInfo> bioTextMap = biometricsInfo.bioTextMap;
                    if (bioTextMap != null && !bioTextMap.isEmpty()) {
                        PayingBiometricsInfo.BioStatusInfo info = getBioStatusInfo(status);
                        if (info != null) {
                            btnFinger.setText(info.buttonText);
                            tvFingerTitle.setText(info.bioText);
                            // 上报指纹开通结果
                            Map<String, String> params = new HashMap<>();
                            if (status == FP_STATUS_FAILED || status == FP_STATUS_OPEN) {
                                params.put("result", status == FP_STATUS_FAILED ? "FAILED" : "SUCCESS");
                                trackData(null, null, "callResult", params);
                            }
                        }
                    }
                }
            }
        }
    }

    public void openFingerprintDirectly(String scene) {
        // With no activity, nothing is routed, and the status stays unchanged.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ControllerRouter.route("finger", activity, ControllerJsonBuilder.getFingerOpenDirectly(scene), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                boolean isSuccess = result.isSuccess;
                // Any result that is not a success, including a cancel, is shown as
                // FP_STATUS_FAILED.
                updateFingerprintStatus(isSuccess ? FP_STATUS_OPEN : FP_STATUS_FAILED);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy(); getParent() is cast without a
        // null check.
        if (webViewActive != null) {
            ((ViewGroup) webViewActive.getParent()).removeView(webViewActive);
            webViewActive.removeAllViews();
            webViewActive.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Created in onCreateView, so it is destroyed together with the view rather than the
        // fragment.
        if (getRedPapersPresenter != null) {
            getRedPapersPresenter.destroy();
        }
    }

    @Override
    public void onStart() {
        // Without an activity, super.onStart is not called at all.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog is not resized while the activity is going away, and errors from super.onStart
        // are logged instead of thrown. Either way the dialog still gets its full-screen size only
        // when a window exists.
        if (activity.isFinishing()) {
            LogUtil.e("PayResultFragment onStart skipped, activity is finishing or null");
            callSuperOnStart();
            return;
        }
        if (activity.isDestroyed()) {
            LogUtil.e("PayResultFragment onStart skipped, activity is destroyed");
            callSuperOnStart();
            return;
        }

        // Any Throwable from super.onStart is logged and handled, so the resize below still runs.
        try {
            super.onStart();
        } catch (Throwable t) {
            LogUtil.e("PayResultFragment onStart error", t);
            ExceptionUtil.handleException(t, "EP1801_P");
        }
        // Matches the window to its parent on both axes so the dialog fills the screen; this
        // happens only when both a dialog and a window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Shares the catch-and-report wrapper with onStart for the early-return paths.
     */
    private void callSuperOnStart() {
        try {
            super.onStart();
        } catch (Throwable t) {
            LogUtil.e("PayResultFragment onStart error", t);
            ExceptionUtil.handleException(t, "EP1801_P");
        }
    }
}
