/*
 * Fills one bank row of the add-card bank lists from a SupportAddBank. CardBankAdapter's holder
 * extends the ViewHolder declared here.
 */
package com.netease.epay.sdk.base_card.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAddBank;

/**
 * A bank row of the add-card page's bank lists: icon, name and the bank's offer.
 */
public class CardBankListAdapter {

    public static class ViewHolder {
        public NetLoadImageView bankIcon;
        public TextView txtBankName;
        public TextView txtBankDiscount;
        public TextView txtCouponInfo;
        public TextView txtTip;
        public ImageView ivNext;
        public TextView txtCardAdd;
        public View dividerFooter;
    }

    public static void updateCardBankItem(View view, ViewHolder holder, SupportAddBank bank) {
        // The holder is tagged before any field is filled. CardBankAdapter.getView reads it back
        // with getTag when a row view is reused.
        view.setTag(holder);
        if (holder.bankIcon != null) {
            holder.bankIcon.defaultRes(R.drawable.epaysdk_icon_bankdefault).setImageUrl(bank.getIconUrl());
        }
        // A recommended card shows its tail, for example "bankName(1234)"; with an empty tail it
        // shows just the bank name.
        holder.txtBankName.setText(bank.isRecommendCard() ? bank.getRecommendCardName() : bank.bankName);
        setTextOrHide(holder.txtBankDiscount, bank.proposalCoupon == null ? null : bank.proposalCoupon.amountDesc);
    }

    private static void setTextOrHide(TextView view, String text) {
        // A holder whose layout lacks this view is left alone instead of failing.
        if (view == null) {
            return;
        }
        view.setText(text);
        // A null or empty offer hides the view, so rows without a proposalCoupon take no space for
        // it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
