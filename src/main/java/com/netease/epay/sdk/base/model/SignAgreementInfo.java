/*
 * Serializable agreement title and address. Its main use is to render a list of agreements as
 * clickable, bold text after a prefix, and a tap opens the agreement's address in WebViewActivity.
 * Both short overloads pass no trailing text, and the first also passes the default link color
 * resource; all of them end in the five-argument method. It also writes itself to JSON, which
 * toString reuses.
 */
package com.netease.epay.sdk.base.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base0.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SignAgreementInfo implements Serializable {
    public String agreementTitle;
    public String agreementAddress;


    public static CharSequence toLinkableText(Context context, String text, List<SignAgreementInfo> agreementInfoList) {
       // Uses the default link color resource and appends no trailing text.
       return toLinkableText(context, text, agreementInfoList, null, R.color.epaysdk_v2_text_link);
    }


    /**
     * colorLiteral is a color resource id, resolved later through ContextCompat.getColor, not a
     * literal ARGB value.
     */
    public static CharSequence toLinkableText(Context context, String text, List<SignAgreementInfo> agreementInfoList, int colorLiteral) {
        return SignAgreementInfo.toLinkableText(context, text, agreementInfoList, null, colorLiteral);
    }

    /**
     * 生成带可点击的协议文字SpannableStringBuilder
     *
     * @param text               前文
     * @param agreementInfoList  协议列表
     * @param appendText         追加文案
     * @param colorLiteral       可点击“协议”文字颜色
     */
    public static SpannableStringBuilder toLinkableText(
            Context context,
            String text,
            List<SignAgreementInfo> agreementInfoList,
            String appendText,
            int colorLiteral) {
        // The prefix always goes first. With a null or empty list the result is just the prefix,
        // and appendText is dropped as well.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        if (agreementInfoList != null && !agreementInfoList.isEmpty()) {
            for (SignAgreementInfo agreementInfo : agreementInfoList) {
                String agreementTitle = agreementInfo.agreementTitle;
                String agreementAddress = agreementInfo.agreementAddress;
                // Titles that already contain 《 are kept; others are wrapped, e.g. "Service"
                // becomes "《Service》".
                String agreementTitleText = agreementTitle.contains("《") ? agreementTitle : String.format("《%s》", agreementTitle);
                SpannableString ss = new SpannableString(agreementTitleText);
                // The span covers the whole title. A tap with an empty address reports Sentry
                // event EP01F6 with the title instead of opening a page.
                ss.setSpan(new EpayClickableSpan(false, ContextCompat.getColor(context, colorLiteral)) {
                    @Override
                    public void onClick(View widget) {
                        if (!TextUtils.isEmpty(agreementAddress)) {
                            WebViewActivity.launch(context, agreementAddress);
                        } else {
                            ExceptionUtil.uploadSentry("EP01F6", "协议地址为空：" + agreementTitle);
                        }
                    }
                }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Bold is applied over the same range as the click span, so each title is both
                // bold and tappable.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(ss);
            }
            // The trailing text is appended only after at least one agreement has been added.
            if (!TextUtils.isEmpty(appendText)) {
                builder.append(appendText);
            }
        }
        return builder;
    }

    /**
     * Writes both fields through LogicUtil.jsonPut; toString returns this JSON as text.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();

        LogicUtil.jsonPut(obj, "agreementTitle", agreementTitle);
        LogicUtil.jsonPut(obj, "agreementAddress", agreementAddress);

        return obj;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
