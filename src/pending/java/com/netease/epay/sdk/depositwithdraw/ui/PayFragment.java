/*
 * Base pay screen for deposit and withdraw. It wires the confirm button, the close action, the
 * amount and an optional fee section, and routes pay requests through a presenter created in
 * onAttach. pay() is empty here and subclasses supply it. payResponse re-enables the confirm
 * button after a request returns. The fee section reads DWData values filled earlier and appears
 * only when the withdraw fee is non-zero. Links in the fee rule text open through the epay app
 * route or a browser. Closing dismisses the fragment, or inside DWTransparentActivity reports a
 * user-exit event to the dw controller.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.presenter.PayFragPresenter;
import com.netease.epay.sdk.wallet.R;

import java.math.BigDecimal;

import org.json.JSONObject;

public class PayFragment extends SdkFragment implements View.OnClickListener, IPay {

    /**
     * Stays null when the layout has no btn_done view; payResponse checks for that.
     */
    Button btnPay;

    /**
     * Used by onPay; a subclass may declare its own presenter and route payment through that one
     * instead.
     */
    private IPayPresenter presenter;

    public interface IPayPresenter {
        void sendPayRequest(JSONObject json);
    }

    /**
     * 点击费率说明中的链接后打开app或者跳转到相应网页
     */
    private void openFeeRuleUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Links outside the epay163 scheme open in a browser-capable app; a failure such as having
        // no handler is reported with a code and swallowed.
        if (!url.startsWith("epay163://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                context.startActivity(intent);
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP01A2_P");
            }

            return;
        }

        // The epay163 scheme needs an Activity; other contexts leave the click with no effect.
        if (context instanceof android.app.Activity) {
            AppUtils.goEpayAppOrFallbackUrl((android.app.Activity) context, url, BaseData.epayAppDownloadURL);
        }
    }

    /**
     * 渲染费率说明，并处理其中链接的点击事件
     */
    private void renderFeeRuleMsg(TextView tvFeeRuleMsg, String feeRuleMsg) {
        if (TextUtils.isEmpty(feeRuleMsg)) {
            tvFeeRuleMsg.setVisibility(View.GONE);
            return;
        }

        tvFeeRuleMsg.setVisibility(View.VISIBLE);

        Spannable htmlSpannable;
        // API 24 and later take a mode flag; older versions use the single-argument form. The cast
        // needs fromHtml's result to be a mutable spannable so spans can be swapped below.
        if (Build.VERSION.SDK_INT >= 24) {
            htmlSpannable = (Spannable) Html.fromHtml(feeRuleMsg, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlSpannable = (Spannable) Html.fromHtml(feeRuleMsg);
        }

        URLSpan[] spans = htmlSpannable.getSpans(0, htmlSpannable.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            final int start = htmlSpannable.getSpanStart(urlSpan);
            final int end = htmlSpannable.getSpanEnd(urlSpan);
            final String url = urlSpan.getURL();
            // Each URLSpan is removed and a ClickableSpan placed over the same range, so taps go
            // through openFeeRuleUrl instead of default URL handling, without underline.
            htmlSpannable.removeSpan(urlSpan);

            htmlSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openFeeRuleUrl(widget.getContext(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvFeeRuleMsg.setText(htmlSpannable);
        // Clickable spans receive taps only with LinkMovementMethod; the transparent highlight
        // hides the pressed-link background.
        tvFeeRuleMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvFeeRuleMsg.setHighlightColor(Color.TRANSPARENT);
    }

    private void updateFeeDisplay(View view) {
        BigDecimal handFee = DWData.withdrawHandFee;
        // compareTo is used because BigDecimal.equals also compares scale: 0.00 equals ZERO here,
        // but equals would say no. A null or zero fee leaves the fee rows hidden.
        if (handFee == null || BigDecimal.ZERO.compareTo(handFee) == 0) {
            return;
        }
        String handleFeeContent = DWData.handleFeeContent;
        String receiptAmount = DWData.receivedWithdrawAmount;
        String receiptAmountTitle = DWData.receivedWithdrawAmountContent;

        LinearLayout llytHandFee = view.findViewById(R.id.llyt_hande_fee);
        TextView receiptAmountLabel = view.findViewById(R.id.tv_receipt_amount_label);//预计到账
        TextView handFeeLabel = view.findViewById(R.id.tv_handle_fee_label);
        receiptAmountLabel.setText(receiptAmountTitle);
        handFeeLabel.setText(handleFeeContent);
        TextView tvHandleFee = view.findViewById(R.id.tv_handle_fee);
        LinearLayout llytReceiptAmount = view.findViewById(R.id.llyt_receipt_amount);
        TextView tvReceiptAmount = view.findViewById(R.id.tv_receipt_amount);
        if (llytHandFee != null && tvHandleFee != null) {
            llytHandFee.setVisibility(View.VISIBLE);
            // BigDecimal.toString keeps scale, so a fee of 2.50 shows as "¥2.50".
            tvHandleFee.setText("¥" + handFee);
        }
        // The expected-amount row is shown only when DWData holds a non-empty amount string.
        if (llytReceiptAmount != null && tvReceiptAmount != null && !TextUtils.isEmpty(receiptAmount)) {
            llytReceiptAmount.setVisibility(View.VISIBLE);
            tvReceiptAmount.setText("¥" + receiptAmount);
        }

        TextView tvFeeRuleMsg = view.findViewById(R.id.tvFeeRuleMsg);
        if (tvFeeRuleMsg != null) {
            renderFeeRuleMsg(tvFeeRuleMsg, DWData.feeRuleMsg);
        }
    }

    void forgetPwdClick() {
        // On a successful reset, the current activity is finished and the flow restarts in
        // DWTransparentActivity.
        ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    getActivity().finish();
                    DWTransparentActivity.startActivity(getActivity(), null);
                }
            }
        });
    }

    /**
     * Every view is looked up as optional, so subclass layouts may leave out the button, the title
     * bar or the amount field.
     */
    void initView(View view) {

        if (view.findViewById(R.id.btn_done) != null) {
            btnPay = (Button) view.findViewById(R.id.btn_done);
            btnPay.setOnClickListener(PayFragment.this);
            btnPay.setText("确定");
        }

        if (view.findViewById(R.id.ftb) != null) {
            FragmentTitleBar ftb = (FragmentTitleBar) view.findViewById(R.id.ftb);
            ftb.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // In an ordinary host, closing only removes this fragment; in
                        // DWTransparentActivity nothing sits underneath, so the whole business is
                        // ended with code FC0000.
                        if (!(activity instanceof DWTransparentActivity)) {
                            dismissAllowingStateLoss();
                        } else {
                            DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                            if (controller != null)
                                controller.deal(new BaseEvent("FC0000", "用户手动退出该业务", activity));
                        }
                    }
                }
            });
        }

        TextView tvDepositWithdrawAmount = (TextView) view.findViewById(R.id.tv_deposit_withdraw_amount);
        if (tvDepositWithdrawAmount != null) {
            // A missing order amount hides the field rather than showing "null".
            if (BaseData.orderAmount != null) {
                tvDepositWithdrawAmount.setText(BaseData.orderAmount.toString());
            } else {
                tvDepositWithdrawAmount.setVisibility(View.GONE);
            }
        }

        updateFeeDisplay(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on every attach, so a re-attached fragment gets a fresh presenter bound to this
        // instance.
        presenter = new PayFragPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            pay();
        }
    }

    @Override
    public void payResponse(Boolean isResume) {
        if (btnPay != null)
            btnPay.setEnabled(true);
    }

    public void onPay(JSONObject json) {
        // Without a presenter, the user sees a generic toast and code EP0015_P is uploaded.
        if (presenter != null) {
            presenter.sendPayRequest(json);
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0015_P");
        }
    }

    /**
     * Empty here, so a confirm tap does nothing unless a subclass overrides this.
     */
    void pay() {
    }


}
