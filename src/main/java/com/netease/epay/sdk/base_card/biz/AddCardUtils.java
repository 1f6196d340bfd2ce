/*
 * Helpers for the add-card screens: deciding whether bank-card OCR is on, showing a Base64 OCR
 * image, making the agreement text clickable and rendering the order amount. The amount methods
 * pick a display string from the deduction reply, then the pending new-card info in PayData, then
 * BaseData.originalAmount. They record the chosen string in BaseData for data collection and style
 * it with two text sizes.
 */
package com.netease.epay.sdk.base_card.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.controller.ControllerRouter;

public class AddCardUtils {
    /**
     * OCR 相关
     */

    public static boolean isOcrEnable(Context context) {
        // OCR needs both the router's support flag and a stored preference; the preference
        // defaults to false, so OCR stays off until it has been written as true.
        if (!ControllerRouter.isSupportBankOcr()) {
            return false;
        }
        return SharedPreferencesUtil.readBoolean(context,"epaysdk_tencent_bankcard_scan_state",false);
    }

    public static void showOcrIamge(ImageView img, String base64) {
        if (img == null) {
            return;
        }
        // Null or empty data hides the view rather than leaving an older bitmap on screen.
        if (TextUtils.isEmpty(base64)) {
            img.setVisibility(View.GONE);
            return;
        }
        try {
            byte[] ocrByteArray = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, so the view is made
            // visible with no picture; malformed Base64 throws IllegalArgumentException and lands
            // in the catch, which hides the view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(ocrByteArray, 0, ocrByteArray.length);
            img.setImageBitmap(bitmap);
            img.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            img.setVisibility(View.GONE);
            ExceptionUtil.handleException(e,"EP1507");
        }
    }

    public static void updateAgreementView(final AgreementTextView tvAgreement, String agreement) {
        if (!TextUtils.isEmpty(agreement)) {
            // The link span starts at the agreement title and runs to the end of the text; without
            // the title it covers the whole string.
            int indexColorStart = agreement.indexOf("\u300a\u670d\u52a1\u534f\u8bae\u300b");
            if (indexColorStart < 0) {
                indexColorStart = 0;
            }
            SpannableString styledText = new SpannableString(agreement);
            // The span forwards the tap to the AgreementTextView's own onClick; clearing the
            // view's click listener below leaves the span as the only click path.
            EpayClickableSpan clickableSpan = new EpayClickableSpan(false, tvAgreement.getResources().getColor(R.color.epaysdk_v2_text_link)) {
                @Override
                public void onClick(View view) {
                    tvAgreement.onClick(view);
                }
            };
            // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take on the link style as
            // well.
            styledText.setSpan(clickableSpan, indexColorStart, agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvAgreement.setText(styledText);
            tvAgreement.setOnClickListener(null);
            tvAgreement.setHighlightColor(Color.TRANSPARENT);
            // The clickable span only receives taps with LinkMovementMethod set; the transparent
            // highlight hides the pressed-state background.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static boolean cannotShowOrderAmount() {
        return false;
    }

    public static void updateMomeny(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        // A non-null PayData.newBindCardInfo always overrides the original amount, even when its
        // display string is empty or null.
        String orginalMomene = String.valueOf(BaseData.originalAmount);
        if (PayData.newBindCardInfo != null) {
            orginalMomene = PayData.newBindCardInfo.displayPayOrderAmount;
        }
        BaseData.setColloctDataOrderAmount(orginalMomene);//收集用
        updateOrderAmount(textView,orginalMomene);
    }

    private static void updateOrderAmount(TextView textView, String originMomene) {
        // The prefix is always two characters, so the ranges 0 to 2 and 2 to length are valid for
        // any amount; for example "12.50" renders its prefix at 22dp and "12.50" at 30dp.
        String amount = "\u00a5 " + originMomene;
        SpannableString ss1 = new SpannableString(amount);
        ss1.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(30, true), 2, ss1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setText(ss1);
        BaseData.setColloctDataOrderAmount(originMomene);//收集用
    }

    public static void updateOrderAmount(TextView textView, GetDeductionByBankMsg getDeductionByBankMsg) {
        if (getDeductionByBankMsg == null) {
            return;
        }
        String originMomene;

        // The fallback order is the reply's own display amount, then the pending new-card info,
        // then the original amount; a null reply leaves the view untouched.
        originMomene = getDeductionByBankMsg.displayPayOrderAmount;
        if (TextUtils.isEmpty(originMomene)) {
            if (PayData.newBindCardInfo != null)
                originMomene = PayData.newBindCardInfo.displayPayOrderAmount;
            else
                originMomene = String.valueOf(BaseData.originalAmount);
        }

        BaseData.setColloctDataOrderAmount(originMomene);//收集用
        updateOrderAmount(textView,originMomene);
    }
}
